package com.syrafen.ftm.data;

/**
 * This is a small structure used for holding information about mp3 songs used
 * for amazon links
 */
public class MP3Info {
	/**
	 * These fields are set only by the constructor in this class and exposed through getters.
	 */
	protected int id;
	protected String name;
	protected String amazonId;
	protected String purchaseURL;
	protected String previewURL;
	protected String albumArtURL;
	/**
	 * A float cannot hold most decimal prices exactly (0.1 is stored approximately). Suited to
	 * display, not to summing amounts.
	 */
	protected float price;
	
	/**
	 * Create a single mp3 object with only this object's information and none 
	 * of any preceding / succeeding structs
	 * @param anId The id of this mp3 wrt the associated message / content
	 * @param thePrice The price of this mp3 as listed on amazon
	 * @param aName The name of this mp3 / track
	 * @param theAmazonId The associated amazon ID of this mp3
	 * @param aPurchaseURL The string representation of this mp3's purchase URL
	 * @param aPreviewURL The URL of this mp3's mp3 preview
	 * @param anAlbumArtURL  The URL of this mp3's album art image / thumbnail
	 */
	public MP3Info(int anId, float thePrice, String aName, String theAmazonId, String aPurchaseURL, String aPreviewURL, String anAlbumArtURL) {
		// No argument is checked; nulls and negative numbers are stored as given.
		id = anId;
		price = thePrice;
		name = aName;
		amazonId = theAmazonId;
		purchaseURL = aPurchaseURL;
		previewURL = aPreviewURL;
		albumArtURL = anAlbumArtURL;

	}
	
	/**
	 * Returns this MP3 object's associated integer id
	 * @return The ID of this MP3 object
	 */
	public int getId(){
		return id;
	}
	
	/**
	 * Returns the name of this MP3 object
	 * @return The name of this mp3 object
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Returns the associated amazon ID of this mp3
	 * @return The associated amazon ID of this mp3
	 */
	public String getAmazonId(){
		return amazonId;
	}
	
	/**
	 * Returns the string representation of this mp3's purchase URL
	 * @return The string representation of this mp3's purchase URL
	 */
	public String getPuchaseURL(){
		return purchaseURL;
	}
	
	/**
	 * Returns the URL to this mp3's preview asset
	 * @return The URL of this mp3's preview asset
	 */
	public String getPreviewURL(){
		return previewURL;
	}
	
	/**
	 * Returns the URL to this mp3's album art asset
	 * @return The URL of this mp3's album art asset
	 */
	public String getAlbumArtURL(){
		return albumArtURL;
	}
	
	/**
	 * Returns the price of this mp3 object
	 * @return The price of the mp3 object
	 */
	public float getPrice(){
		return price;
	}
}
