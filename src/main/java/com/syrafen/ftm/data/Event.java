/*
 * An immutable record of one event, with every value, including the date, time and price, held as
 * text.
 */
package com.syrafen.ftm.data;

/**
 * @description This class represents a single event.
 */
public class Event {

	protected String name;
	protected String location;
	protected String dateTime;
	protected String ticketPrice;
	protected String ageMessage;
	protected String venueLink;
	protected String ticketLink;

	/**
	 * Stores the seven values exactly as given, with no checks, so any of them may be null or
	 * empty and callers must handle that.
	 */
	public Event(String name, String location, String dateTime,
			String ticketPrice, String ageMessage, String venueLink,
			String ticketLink) {
		this.name = name;
		this.location = location;
		this.dateTime = dateTime;
		this.ticketPrice = ticketPrice;
		this.ageMessage = ageMessage;
		this.venueLink = venueLink;
		this.ticketLink = ticketLink;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public String getAgeMessage() {
		return ageMessage;
	}

	public String getVenueLink() {
		return venueLink;
	}

	public String getTicketLink() {
		return ticketLink;
	}

}
