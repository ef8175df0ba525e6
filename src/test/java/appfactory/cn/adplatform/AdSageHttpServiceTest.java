/*
 * Checks the byte layout of the service's DE request and reply without any network. Reflection
 * calls the private buildDeRequest and parseDeData directly. The request body is read back field
 * by field through a little-endian ByteBuffer and must end right after its last field. The reply
 * is built the same way and parsed into an AdSageDeVo.
 */
package appfactory.cn.adplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Build;

import appfactory.cn.obj.AdSageDeVo;
import appfactory.cn.util.AdSageAppInfoUtil;
import appfactory.cn.util.AdSageDeviceInfoUtil;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSageHttpServiceTest {

	/**
	 * Reads one length-prefixed string: a little-endian int count, then that many bytes decoded
	 * with the default charset.
	 */
	private static String string(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.getInt()];
		buffer.get(bytes);
		return new String(bytes);
	}

	@Test
	public void deRequestAndReplyFollowTheLittleEndianLayout() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Both utils are initialised first because the body carries device and app values, and the
		// assertions read the same values from these utils.
		AdSageDeviceInfoUtil.initDeviceInfoUtil(activity);
		AdSageAppInfoUtil.initAppInfoUtil(activity);
		AdSageHttpService service = AdSageHttpService.getInstance();
		// the DE host fails here: the request and reply are checked as built and read
		Method build = AdSageHttpService.class.getDeclaredMethod("buildDeRequest", String.class,
				AdSageSize.class, long.class, long.class);
		build.setAccessible(true);
		// The two long arguments, 6 and 2, come back later in the body as the two longs read
		// there.
		HttpPost post = (HttpPost) build.invoke(service, "tc-pub", AdSageSize.AdSageSize_FullScreen, 6L, 2L);

		ByteBuffer body = ByteBuffer.wrap(EntityUtils.toByteArray(post.getEntity())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3, body.get());
		assertEquals(320, body.getInt());
		assertEquals(480, body.getInt());
		assertEquals(Build.MODEL, string(body));
		assertEquals(Build.VERSION.RELEASE, string(body));
		assertEquals(AdSageDeviceInfoUtil.getNetWorkState(), body.get());
		assertEquals("tc-pub", string(body));
		assertEquals(AdSageDeviceInfoUtil.getDeviceID(), string(body));
		assertEquals(1, body.get());
		assertEquals("1.2.1", string(body));
		assertEquals(1, body.getInt());
		// the app name goes as ASCII, one byte a character
		assertEquals(AdSageAppInfoUtil.getAppName().length(), string(body).length());
		assertEquals(2, body.get());
		assertEquals(6L, body.getLong());
		assertEquals("0 0", string(body));
		assertEquals(2L, body.getLong());
		assertEquals(1, body.get());
		assertEquals(0x56, body.getInt());
		// No bytes may remain, so a field added to the request or sent out of order fails the
		// test.
		assertFalse(body.hasRemaining());

		// the reply: version, network mask, token length and token
		byte[] reply = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3)
				.putLong(1L << 13).putInt(5).put("tok-1".getBytes()).array();
		// The reply is 18 bytes: 1 version byte, an 8-byte mask, a 4-byte token length of 5 and
		// the 5 token bytes (1+8+4+5).
		Method parse = AdSageHttpService.class.getDeclaredMethod("parseDeData", HttpEntity.class);
		parse.setAccessible(true);
		AdSageDeVo vo = (AdSageDeVo) parse.invoke(service, new ByteArrayEntity(reply));
		assertEquals(3, vo.getProtocolVersion());
		assertEquals(1L << 13, vo.getNetworkMask());
		assertEquals("tok-1", vo.getToken());
	}
}
