/*
 * Sends REST requests to one server, one at a time, through a single shared instance. Each public
 * request method builds the Message subclass for its endpoint URL, attaches the caller's
 * Completion and queues it through pushMessage. A background worker takes messages from the head
 * of the backlog in order, posts each one's JSON, and passes the response body to complete, or
 * null on failure, before removing that message. The backlog is the shared state, and pushMessage
 * and the worker touch it only while holding the list's own lock.
 */
package com.syrafen.ftm.rest;

import android.util.Log;

import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerManager
{
	/**
	 * The system property ftm.server points the app at another server, such as the stub on
	 * 127.0.0.1.
	 */
	private static final String ROOT_SERVER = System.getProperty("ftm.server", "https://api.server.example");
	private final static String BASE_PATH = "rest_api";
	/**
	 * Every endpoint URL is ROOT_SERVER, then "/rest_api/", then a file name such as
	 * mobile_assets.php.
	 */
	private final static String ROOT_PATH = ROOT_SERVER + "/" + BASE_PATH + "/";

	private final static String GET_MESSAGES_URI = "messages.php";
	private final static String POST_MEDIA_URI = "post_media.php";

	private final static String MESSAGE_URL_URI = "message_url.php";
	
	private final static String MEDIA_URI = "media.php";

	private final static String LOGIN_URI = "login.php";
	private final static String LOGOUT_URI = "logout.php";
	
	private final static String MOBILE_ASSETS_URI = "mobile_assets.php";
	
	private final static String POST_MESSAGES_URI = "post_message.php";
	
	private final static String CONTENT_LIST_URI = "content_list.php";
	private final static String CONTENT_URL_URI = "content_url.php";
	
	private final static String EVENTS_URI = "event_list.php";
	
	private final static String AMAZON_MUSIC_URI = "amazon_music.php";

	private final static String TAG = "com.syrafen.comms.ServerManager";

	/**
	 * Created eagerly. The constructor is protected, so other classes normally reach the instance
	 * through sharedInstance.
	 */
	private final static ServerManager self = new ServerManager();

	/**
	 * Starts as null. This class only stores and returns the key.
	 */
	protected String currentSessionKey;

	/**
	 * FIFO of pending requests. The head is the request in flight, and it stays in the list until
	 * its completion has returned.
	 */
	protected LinkedList<Message> backlog;

	protected ServerManager()
	{
		currentSessionKey = null;
		backlog = new LinkedList<Message>();
	}

	public static ServerManager sharedInstance()
	{
		return self;
	}

	public String getCurrentSessionKey()
	{
		return currentSessionKey;
	}

	public void setCurrentSessionKey(String key)
	{
		this.currentSessionKey = key;
	}
	
	public void getMobileAssets(Completion complete)
	{
		MobileAssetsMessage mam = new MobileAssetsMessage(ROOT_PATH + MOBILE_ASSETS_URI);
		mam.setCompletion(complete);
		pushMessage(mam);
	}

	public void requestMessages(int startIndex, int privateStart,
			int windowSize, boolean older, String deleteToken, Completion complete)
	{
		Log.d(TAG, "requesting messages from index " + startIndex);
		GetMessagesMessage gmm = new GetMessagesMessage(ROOT_PATH
				+ GET_MESSAGES_URI, startIndex, privateStart,
				windowSize, older, deleteToken);
		gmm.setCompletion(complete);
		pushMessage(gmm);
	}

	public void loginUser(String username, String password, Completion complete)
	{
		LoginMessage lm = new LoginMessage(ROOT_PATH + LOGIN_URI, username,
				password);
		lm.setCompletion(complete);
		pushMessage(lm);
	}

	public void logoutUser(Completion complete)
	{
		LogoutMessage lm = new LogoutMessage(ROOT_PATH + LOGOUT_URI);
		lm.setCompletion(complete);
		pushMessage(lm);
	}

	public void getMessageURL(int messageId, Completion complete)
	{
		MessageURLMessage mum = new MessageURLMessage(ROOT_PATH + MESSAGE_URL_URI, messageId);
		mum.setCompletion(complete);
		pushMessage(mum);
	}
	
	public void getMedia(int mediaId, boolean needPreview, int screenWidth, int screenHeight,  Completion complete)
	{
		// The argument order differs from this method's parameters: mediaId goes last to the
		// constructor.
		MediaMessage mm = new MediaMessage(ROOT_PATH + MEDIA_URI, needPreview, screenWidth, screenHeight, mediaId);
		mm.setCompletion(complete);
		pushMessage(mm);
	}

	public void postMessage(String messageText, boolean isPrivate, Completion complete)
	{
		// A text-only post reuses the image path with a null image, which leaves out the media
		// field.
		postMessageWithImage(messageText, null, isPrivate, complete);
	}
	
	public void postMedia(String message, String mediaType, ByteBuffer media, Completion complete)
	{
		PostMediaMessage pmm = new PostMediaMessage(ROOT_PATH + POST_MEDIA_URI, message, mediaType, media);
		pmm.setCompletion(complete);
		pushMessage(pmm);
	}
	
	public void getContentList(int fromId, boolean ascending, int maxReturnCount, String deleteToken, Completion complete) 
	{
		// deleteToken and maxReturnCount swap places compared with this method's parameters, so
		// keep the order when editing either signature.
		ContentListMessage clm = new ContentListMessage(ROOT_PATH + CONTENT_LIST_URI, fromId, ascending, deleteToken, maxReturnCount);
		clm.setCompletion(complete);
		pushMessage(clm);
	}
	
	public void getContentURL(int mediaId, Completion complete)
	{
		ContentURLMessage curl = new ContentURLMessage (ROOT_PATH + CONTENT_URL_URI, mediaId);
		curl.setCompletion(complete);
		pushMessage(curl);
		
	}
	
	public void postMessageWithImage(String messageText, ByteBuffer imageData, boolean isPrivate, Completion complete)
	{
		PostMessagesMessage pmm = new PostMessagesMessage(ROOT_PATH + POST_MESSAGES_URI, messageText, imageData, isPrivate);
		pmm.setCompletion(complete);
		pushMessage(pmm);
	}
	
	public void getEvents(Completion completion)
	{
		EventsMessage em = new EventsMessage(ROOT_PATH + EVENTS_URI);
		em.setCompletion(completion);
		pushMessage(em);
	}
	
	public void getAmazonMusic(Completion completion)
	{
		AmazonMusicMessage amm = new AmazonMusicMessage(ROOT_PATH + AMAZON_MUSIC_URI);
		amm.setCompletion(completion);
		pushMessage(amm);
	}
	
	/**
	 * Returns at once. The request runs on the worker thread, so the completion never runs on the
	 * caller's thread.
	 */
	protected void pushMessage(Message m)
	{
		boolean needPump = false;

		synchronized (backlog)
		{
			backlog.addLast(m);
			// Only start a worker when the queue was empty; a running worker drains the rest
			if (backlog.size() == 1)
				needPump = true;
		}

		// sendMessage is called outside the lock. Starting a thread does not need the backlog
		// held.
		if (needPump)
			sendMessage();
	}

	/**
	 * Starts a new worker thread on every call. pushMessage calls it only when its push made the
	 * backlog size one.
	 */
	protected void sendMessage()
	{
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					Message msg = null;
					synchronized (backlog)
					{
						// The head is only peeked, not removed. The size therefore stays at one or
						// more while the request runs, and further pushes do not start a second
						// worker.
						if (backlog.size() == 0)
							msg = null;
						else
							msg = backlog.getFirst();
						System.gc();
					}

					if (msg == null)
						break;

					// A fresh client is built for every request and shut down after it; no connection
					// state is shared between messages.
					DefaultHttpClient httpClient = new DefaultHttpClient();
					try
					{
						HttpPost httpPost = new HttpPost(msg.getTarget());
						httpPost.setHeader("Content-Type", "application/json");
						
						String jsonStr =  msg.serializeRequest();
						
						// The JSON body is encoded as UTF-8 explicitly, whatever the platform
						// default is.
						StringEntity params =new StringEntity(jsonStr, "UTF-8");
						 
						httpPost.setEntity(params);
						
						Log.d(TAG, "Sending request To: " + msg.getTarget());
						// Logs at most the first 255 characters, so large Base64 uploads do not
						// flood the log.
						Log.d(TAG, jsonStr.length() > 255 ? jsonStr.substring(0, 255) : jsonStr);
						
						HttpResponse response = httpClient.execute(httpPost);

						// Only status 200 counts as success. Any other code, including other 2xx
						// codes, leads to complete(null).
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
						{
							// Without an explicit charset, the reader decodes the body with the
							// platform default.
							InputStreamReader isr = new InputStreamReader(response.getEntity().getContent());
							StringBuilder bodyBuilder = new StringBuilder();
							char[] bucket = new char[1024];
							while (true)
							{
								// Reads up to 1024 characters per pass until read returns -1 at
								// end of stream.
								int bytesRead = isr.read(bucket);
								if (bytesRead == -1)
									break;

								bodyBuilder.append(bucket, 0, bytesRead);
							}
							Log.d(TAG, "Received " + bodyBuilder.length()
									+ " bytes: " + bodyBuilder.substring(0, bodyBuilder.length() < 255 ? bodyBuilder.length() : 255));
							String body = bodyBuilder.toString();
							bodyBuilder.setLength(0);
							
							System.gc();
							// The completion runs on this worker thread, and every queued request
							// waits until it returns.
							msg.complete(body);
						}
						else
						{
							Log.e(TAG, "HTTP Response code was " + response.getStatusLine());
							msg.complete(null);
						}
					}
					catch (Throwable e)
					{
						// Catches every Throwable, including any thrown by complete(body) itself.
						// In that case complete is called a second time for the same message, with
						// null.
						Log.d(TAG, "Error: " + e.getClass() + " "
								+ e.getMessage());
						e.printStackTrace();
						msg.complete(null);
					}
					finally
					{
						// Each request's client is shut down here on success and on failure,
						// releasing its connections before the next message.
						httpClient.getConnectionManager().shutdown();
					}

					// Removed only after complete() returns. Completion runs on this worker
					// thread, and any message it pushes sees size two or more and waits for this
					// same loop. The worker ends under the same lock that empties the backlog, so a
					// later push sees size one and starts the only worker.
					synchronized (backlog)
					{
						backlog.removeFirst();
						if (backlog.size() == 0)
							break;
					}
				}
				
				System.gc();
			}
		});
		t.start();
		t.setName("Server Manager Worker Thread");
	}
}
