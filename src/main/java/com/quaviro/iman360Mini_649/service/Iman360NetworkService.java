/*
 * Downloads images over HTTP through a single lazily created instance, either saving them to files
 * or decoding them into Drawables. Two Hashtables keyed by URL let repeat requests skip the
 * network: one holds soft references to decoded Drawables, the other holds the path of the last
 * file saved for that URL. Every request goes through the private fetch, which builds a new Apache
 * HttpClient for each call with the given timeouts. downloadImage is synchronized on the instance.
 * The Drawable methods are not, and rely only on Hashtable's per-call locking. The two-argument
 * fetchDrawable passes its file write to BookCity's executor pool.
 */
package com.quaviro.iman360Mini_649.service;

import android.graphics.drawable.Drawable;

import com.quaviro.iman360Mini_649.comic.BookCity;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Iman360NetworkService {
	
	private static Iman360NetworkService instance = null;
	
	public static Iman360NetworkService getInstance()
	{
		// The second check inside the class lock stops a thread that was waiting on the lock from
		// creating a second instance after the first thread has made one.
		if ( instance == null )
		{
			synchronized(Iman360NetworkService.class)
			{
				if ( instance == null )
				{
					instance  = new Iman360NetworkService();
				}
			}
		}
		
		return instance;
	}

    /**
     * Soft references let the garbage collector reclaim Drawables when memory is low. A cleared
     * entry then returns null from get() and is fetched again.
     */
    private Hashtable<String, SoftReference<Drawable>> imageDrawableCacheHt = new Hashtable<String, SoftReference<Drawable>>();
    
    /**
     * Maps a URL to the savePath of its last successful download. Entries are never removed.
     */
    private Hashtable<String, String> imageLocalPathCacheHt = new Hashtable<String, String>();
    
    private Iman360NetworkService()
    {
        ;
    }

    public synchronized boolean downloadImage( String urlLink, String savePath )
    {
        // Returns false when either argument is null. Otherwise the result is true only if
        // savePath ends up holding the image, copied locally or downloaded.
        boolean returnValue = true;
        if (urlLink != null)
        {
            if (savePath != null)
            {
                // For example, if this URL was saved earlier to /a.jpg and is now requested for
                // /b.jpg, /a.jpg is copied instead of downloading it again.
                String localFilePath = imageLocalPathCacheHt.get(urlLink);
                if (localFilePath != null)
                {
                    File localFh = Iman360Util.testifyFile(localFilePath);
                    File saveFh = Iman360Util.prepareFile(savePath);
                    if ((localFh != null)&&(saveFh != null))
                    {
                        // If the cached file is gone or the copy fails, control falls through to a
                        // normal network download.
                        if (Iman360Util.copyFile(localFh, saveFh))
                        {
                            return true;
                        }
                    }
                }
                boolean writeOkay = false;
                try
                {
                    // Argument order is socket timeout then connection timeout, so reads wait up
                    // to 10 s and connecting up to 15 s, longer than the config defaults.
                    InputStream is = fetch(urlLink, 10000, 15000);

                    if (is != null)
                    {
                        if (Iman360Util.writeInputstreamToFile(is, savePath))
                        {
                            returnValue = true;
                            writeOkay = true;
                            // The URL is recorded only after the write succeeds, so the cache
                            // never points at a failed save.
                            imageLocalPathCacheHt.put(urlLink, savePath);
                        }
                        else
                        {
                            returnValue = false;
                        }
                    }
                    else
                    {
                        returnValue = false;
                    }
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                    returnValue = false;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    returnValue = false;
                }
                finally
                {
                    // Runs after every outcome of the try, including exceptions. Any file present
                    // at savePath is deleted when the write did not succeed, so no partial image
                    // is left for later callers.
                    if (!writeOkay)
                    {
                        File saveFh = Iman360Util.testifyFile(savePath);
                        if (saveFh != null)
                        {
                            saveFh.delete();
                        }
                    }
                }
            }
            else
            {
                returnValue = false;
            }
        }
        else
        {
            returnValue = false;
        }
        
        return returnValue;
    }
    
    public Drawable fetchDrawable( String urlString )
    {
        Drawable imageDrawable = null;
        
        // A null or empty URL returns null without touching the cache or the network.
        if ((urlString != null)&&(urlString.length() > 0))
        {
            SoftReference<Drawable> drawableSR = imageDrawableCacheHt.get(urlString);
            if ( drawableSR != null )
            {
                imageDrawable = drawableSR.get();
            }
            // Covers both cases: no cache entry, or an entry whose Drawable was already reclaimed.
            if (imageDrawable == null)
            {
                // Drops a stale cleared reference first, so a failed fetch leaves no entry behind.
                imageDrawableCacheHt.remove(urlString);
                try
                {
                    InputStream is = fetch(urlString);
                    // createFromStream returns null for data it cannot decode, and a null result
                    // is not cached. Network errors are caught below and also give null.
                    imageDrawable = Drawable.createFromStream(is, "src");
                    is.close();
                    if ( imageDrawable != null )
                    {
                        imageDrawableCacheHt.put(urlString, new SoftReference<Drawable>(imageDrawable) );
                    }
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                    imageDrawable = null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    imageDrawable = null;
                }
            }
        }
        return imageDrawable;
    }
    
    /**
     * if writePath is specified, create a new thread to write the data fetched to file
     */
    public Drawable fetchDrawable( String urlString, String writePath )
    {
        // With writePath null this acts like the one-argument fetchDrawable. Otherwise the decoded
        // image is returned at once and a copy of its bytes is written to writePath later on a
        // pool thread.
        Drawable imageDrawable = null;
        
        if ((urlString != null)&&(urlString.length() > 0))
        {
            SoftReference<Drawable> drawableSR = imageDrawableCacheHt.get(urlString);
            if ( drawableSR != null )
            {
                imageDrawable = drawableSR.get();
            }
            if (imageDrawable == null)
            {
                imageDrawableCacheHt.remove(urlString);
                try
                {
                    InputStream is = fetch(urlString);
                    if (writePath == null)
                    {
                        imageDrawable = Drawable.createFromStream(is, "src");
                        is.close();
                        if ( imageDrawable != null )
                        {
                            imageDrawableCacheHt.put(urlString, new SoftReference<Drawable>(imageDrawable) );
                        }
                    }
                    else
                    {
                        // The whole body is buffered in memory because the network stream can be
                        // read only once, and the same bytes are needed both to decode and to
                        // write to disk. It is read in 1024-byte chunks.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                        byte[] data = new byte[1024];
                        int nRead = 0;
                        while((nRead = is.read(data, 0, data.length)) != -1)
                        {
                            baos.write(data, 0, nRead);
                        }
                        is.close();
                        baos.flush();
                        byte[] toWriteData = baos.toByteArray();
                        baos.close();
                        ByteArrayInputStream bais = new ByteArrayInputStream(toWriteData);
                        imageDrawable = Drawable.createFromStream(bais, "src");
                        bais.close();

                        // Only bytes that decoded into an image are cached and scheduled to be
                        // written to disk.
                        if ( imageDrawable != null )
                        {
                            imageDrawableCacheHt.put(urlString, new SoftReference<Drawable>(imageDrawable) );
                            if (writePath != null)
                            {
                            	try
                            	{
	                                // Because the bytes are held only softly, the garbage
	                                // collector may reclaim them before the task runs. The write
	                                // is then skipped silently (see the null check below).
	                                final SoftReference<byte[]> toWriteDataSR = new SoftReference<byte[]>(toWriteData);
	                                // If the pool refuses the task (RejectedExecutionException) or
	                                // this call throws NullPointerException, the exception is
	                                // caught. The Drawable is still returned, but no file is
	                                // written.
	                                BookCity.getInstance().executorThreadPool.submit(
	                                        new Runnable()
	                                        {
	    
	                                            @Override
	                                            public void run()
	                                            {
	                                                byte[] data = toWriteDataSR.get();
	                                                if (data != null)
	                                                {
	                                                    // Runs on a pool thread after fetchDrawable has
	                                                    // returned, so the file can appear some time after
	                                                    // the caller has the Drawable.
	                                                    Iman360Util.writeFile( writePath, data );
	                                                }
	                                            }
	                                            
	                                        });
                            	}
                                catch (RejectedExecutionException e) 
                                {
                                    e.printStackTrace();
                                }
                                catch (NullPointerException e) 
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                    imageDrawable = null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    imageDrawable = null;
                }
            }
        }
        return imageDrawable;
    }
    
    private InputStream fetch( String urlString ) throws MalformedURLException, IOException
    {
        // Uses the config defaults: socket timeout 5000 ms, connection timeout 3000 ms.
        return fetch(urlString, Iman360Config.socketTimeOut, Iman360Config.connectionTimeOut);
    }

    private InputStream fetch( String urlString, int socketTimeOut, int connectionTimeOut ) throws MalformedURLException, IOException
    {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeOut);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeOut);
        // A new client is created for every request, so no connections are reused between calls.
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        // Returns the response body whatever the HTTP status code; closing the stream is left to
        // the caller.
        return response.getEntity().getContent();
    }
}
