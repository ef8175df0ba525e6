/*
 * Requests an ad decision over HTTP. getDeResult builds a binary POST body through buildDeRequest
 * from the ad size, device fields and network masks, then sends it. On HTTP 200 it hands the
 * response entity to parseDeData. Every multi-byte integer on the wire is little-endian:
 * intToByteArray and longToByteArray write them, and bytesToInt and bytesToLong read them back.
 * getInstance hands out one shared instance, but no request state is kept on it, because each call
 * builds its own client and request.
 */
package appfactory.cn.adplatform;

import android.os.Build;

import appfactory.cn.obj.AdSageDeVo;
import appfactory.cn.util.AdSageAppInfoUtil;
import appfactory.cn.util.AdSageDeviceInfoUtil;
import appfactory.cn.util.AdSageLog;
import appfactory.cn.util.AdSageStringUtil;
import appfactory.cn.util.AdSageUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EncodingUtils;

/**
 * 广告数据的获取，通过HTTP Post发送DE请求并解析返回结果
 * 
 */
public class AdSageHttpService {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static AdSageHttpService instance =  null;
    

    public static AdSageHttpService getInstance() {
        if(instance == null) {
            instance = new AdSageHttpService();
        }
        return instance;
    }
    
    /**
     * 请求广告引擎，获取广告的DE返回结果
     * 
     * @param publisherID
     *            开发者的publisherID
     * @param sageViewType
     *            广告的长和宽大小
     * @param networkMask
     *            参数同DE协议
     * @param errorNetworkMask
     *            参数同DE协议
     * @return DE返回结果，请求失败时为null
     */
    AdSageDeVo getDeResult(String publisherID, AdSageSize sageViewType, 
            long networkMask, long errorNetworkMask) {

        HttpRequestBase httpDe = buildDeRequest(publisherID, sageViewType, networkMask, errorNetworkMask);
        // The timeouts are set on the request's own parameters, so they apply only to this
        // request: 5000 ms to connect and 10000 ms between reads.
        HttpConnectionParams.setConnectionTimeout(httpDe.getParams(), AdSageUtil.DE_CONN_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpDe.getParams(), AdSageUtil.DE_REQUEST_TIMEOUT_MS);
        HttpClient httpClient = new DefaultHttpClient();
        AdSageDeVo vo  = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpDe);

            StatusLine status = httpResponse.getStatusLine();

            AdSageLog.d("DE请求的HTTP返回码为: " + status.getStatusCode());
            
            // A status other than 200, a 200 with no entity, or a caught protocol or I/O failure
            // all leave vo null, so callers get null for every failed request.
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();

                if (entity != null) {
                    // parseDeData never returns null, so a short reply still yields an object
                    // here, holding only the fields read before the data ran out.
                    vo = parseDeData(entity);
                    AdSageLog.d("DE返回的平台ID为：" + vo.getNetworkMask() );
                }

            } 
        } catch (ClientProtocolException e) {
            AdSageLog.d("DE请求发生ClientProtocolException异常");
        } catch (IOException e) {
            AdSageLog.d("DE请求发生IOException异常");
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return vo;
    }

    /**
     * 按DE协议的传输内容进行数据打包
     * 
     * @return 构建好的请求HttpRequestBase
     */
    private HttpRequestBase buildDeRequest(String publisherID, AdSageSize sageViewType, 
            long networkMask, long errorNetworkMask) {
        HttpPost httpPost = new HttpPost("http://ads.example/sdkbox/default.js");

        // Fields are appended in a fixed order, and the trailing numbers mark each field's
        // position. Integers take 4 little-endian bytes unless written with a length of 1, which
        // keeps only the low byte: intToByteArray(3) gives {3,0,0,0} and only 3 is sent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        try {
            int adWidth = 0;
            int adHeight = 0;
            int displayType = 0;
            // Auto is sent as 320x50, the same as the explicit banner size. Only FullScreen sets
            // display type 1, together with 320x480.
            switch (sageViewType) {
            case AdSageSize_Auto:
                adWidth = 320;
                adHeight = 50;
                displayType = 0;
                break;
            case AdSageSize_320X50:
                adWidth = 320;
                adHeight = 50;
                displayType = 0;
                break;
            case AdSageSize_728X90:
                adWidth = 728;
                adHeight = 90;
                displayType = 0;
                break;
            case AdSageSize_468X60:
                adWidth = 468;
                adHeight = 60;
                displayType = 0;
                break;
            case AdSageSize_300X250:
                adWidth = 300;
                adHeight = 250;
                displayType = 0;
                break;
            case AdSageSize_FullScreen:
                adWidth = 320;
                adHeight = 480;
                displayType = 1;
                break;
            }

            out.write(intToByteArray(3), 0, 1); // 1
            out.write(intToByteArray(adWidth)); // 2
            out.write(intToByteArray(adHeight)); // 3
            // Strings are sent as a 4-byte length followed by their ASCII bytes, so a 6-character
            // model name takes 10 bytes.
            byte[] fieldBytes = EncodingUtils.getAsciiBytes(Build.MODEL);
            out.write(intToByteArray(fieldBytes.length)); // 4.1
            out.write(fieldBytes); // 4.2
            fieldBytes = EncodingUtils.getAsciiBytes(Build.VERSION.RELEASE);
            out.write(intToByteArray(fieldBytes.length)); // 5.1
            out.write(fieldBytes); // 5.2
            out.write(intToByteArray(AdSageDeviceInfoUtil.getNetWorkState()), 0, 1); // 6
            // nvl is applied to the publisher ID before encoding, while the device ID and app name
            // are encoded as returned.
            fieldBytes = EncodingUtils.getAsciiBytes(AdSageStringUtil.nvl(publisherID));
            out.write(intToByteArray(fieldBytes.length)); // 7.1
            out.write(fieldBytes); // 7.2
            fieldBytes = EncodingUtils.getAsciiBytes(AdSageDeviceInfoUtil.getDeviceID());
            out.write(intToByteArray(fieldBytes.length)); // 8.1
            out.write(fieldBytes); // 8.2
            out.write(intToByteArray(1), 0, 1); // 9
            fieldBytes = EncodingUtils.getAsciiBytes("1.2.1");
            out.write(intToByteArray(fieldBytes.length)); // 10.1
            out.write(fieldBytes); // 10.2
            // A count of 1, written as four bytes, precedes the single app-name entry.
            out.write(intToByteArray(1)); // 11.1
            fieldBytes = EncodingUtils.getAsciiBytes(AdSageAppInfoUtil.getAppName());
            out.write(intToByteArray(fieldBytes.length)); // 11.2.1
            out.write(fieldBytes); // 11.2.2
            out.write(intToByteArray(2), 0, 1); // 12
            // Each mask takes 8 little-endian bytes; a mask of 1 goes out as 01 followed by seven
            // zero bytes.
            out.write(longToByteArray(networkMask)); // 13
            fieldBytes = EncodingUtils.getAsciiBytes("0 0");
            out.write(intToByteArray(fieldBytes.length)); // 14.1
            out.write(fieldBytes); // 14.2
            out.write(longToByteArray(errorNetworkMask)); // 15
            out.write(intToByteArray(displayType), 0, 1); // 16
            out.write(intToByteArray(0x56)); // 17
            byte[] postData = out.toByteArray();
            
            HttpEntity entity = new ByteArrayEntity(postData);
            httpPost.setEntity(entity);
        } catch (IOException e) {
            // When a write fails, the entity is never set and the POST is returned without a body.
            AdSageLog.d("组装DE请求时捕获IOException异常 @parseDeData");
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                AdSageLog.d("组装DE请求时捕获IOException异常 @close @parseDeData");
            }
        }

        return httpPost;
    }
    
    
    /**
     * 按照DE规定的协议解析返回数据
     * 
     * @param entity
     */
    private AdSageDeVo parseDeData(HttpEntity entity) {
        
        AdSageDeVo deVo = new AdSageDeVo();

        DataInputStream inputStream  = null;
        try {
            inputStream = new DataInputStream(entity.getContent());
            
            // The reply is read as 1 byte of protocol version, an 8-byte mask, a 4-byte token
            // length and then that many token bytes. Each field is stored on deVo as soon as it is
            // read, and a reply that ends early returns the partly filled object.
            byte[] protocolVersion = new byte[1];
            if (inputStream.read(protocolVersion) == -1)
                return deVo;
            deVo.setProtocolVersion(protocolVersion[0]);
            
            byte[] networkId = new byte[8];
            // readFully waits for all 8 bytes; if the stream ends first, parsing ends with only
            // the version set.
            inputStream.readFully(networkId);
            deVo.setNetworkMask(bytesToLong(networkId));
            
            byte[] tokenLen = new byte[4];
            inputStream.readFully(tokenLen);
            int intTokenLen = bytesToInt(tokenLen);
            // A negative length returns with the mask set but no token.
            if (intTokenLen < 0)
                return deVo;
            ByteArrayOutputStream tokenOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int remaining = intTokenLen;
            // The token is read in chunks of up to 1024 bytes until the declared length is used up
            // or the stream ends. With a length of 1500 and full reads, this takes a 1024-byte
            // read and then a 476-byte read.
            while (remaining > 0) {
                int count = inputStream.read(buffer, 0, Math.min(buffer.length, remaining));
                if (count == -1)
                    break;
                tokenOut.write(buffer, 0, count);
                remaining -= count;
            }
            // A positive length with no bytes received leaves the token unset, while a partial
            // token is kept. A length of 0 yields an empty token string.
            if (intTokenLen > 0 && tokenOut.size() == 0)
                return deVo;
            byte[] token = tokenOut.toByteArray();
            deVo.setToken(EncodingUtils.getAsciiString(token));
        } catch (IllegalStateException e) {
            AdSageLog.d("解析DE数据时捕获IllegalStateException异常 @parseDeData");
        } catch (IOException e) {
            AdSageLog.d("解析DE数据时捕获IOException异常 @parseDeData");
        } finally {
            // The stream is closed on every exit path, including the early returns above.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AdSageLog.d("解析DE数据时捕获IOException异常 @close @parseDeData");
                }
            }
        }
        
        return deVo;
    }
    
    
    /**
     * Splits d into four bytes, lowest first, so 0x01020304 becomes {04,03,02,01}.
     */
    public final static byte[] intToByteArray(int d) {
        byte[] b = new byte[4];
        b[0] = (byte) (d);
        b[1] = (byte) (d >> 8);
        b[2] = (byte) (d >> 16);
        b[3] = (byte) (d >> 24);

        return b;
    }
    

    /**
     * Uses the same little-endian layout over eight bytes.
     */
    public final static byte[] longToByteArray(long d) {
        byte[] b = new byte[8];
        b[0] = (byte) (d);
        b[1] = (byte) (d >> 8);
        b[2] = (byte) (d >> 16);
        b[3] = (byte) (d >> 24);
        b[4] = (byte) (d >> 32);
        b[5] = (byte) (d >> 40);
        b[6] = (byte) (d >> 48);
        b[7] = (byte) (d >> 56);

        return b;
    }
    

    /**
     * Reverses intToByteArray using only b[0] to b[3]. Each byte is masked with 0xff so that a
     * byte such as 0x80 is not sign-extended into the higher bits.
     */
    public final static int bytesToInt(byte[] b) {
        return (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8 | b[0] & 0xff;
    }
    

    /**
     * Reverses longToByteArray. Masking with 0xffL widens each byte to a long before the shift,
     * which an int mask would not do for shifts of 32 or more.
     */
    public final static long bytesToLong(byte[] b) {
        return (b[7] & 0xffL) << 56 | (b[6] & 0xffL) << 48 | (b[5] & 0xffL) << 40 | (b[4] & 0xffL) << 32 | (b[3] & 0xffL) << 24
                | (b[2] & 0xffL) << 16 | (b[1] & 0xffL) << 8 | b[0] & 0xffL;
    }
}
