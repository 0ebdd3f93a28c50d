/*
 * Maps one inbox row for ORMLite, with the fields filled from the server by the public
 * constructor. read and deleted start false because that constructor does not set them; they
 * change only through their setters, as Delete does for deleted.
 */
package com.melrerel.inbox;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One inbox message as stored on the device. A message that never expires has the expiration
 * new Date(0).
 */
@DatabaseTable(tableName = "messages")
public class Message {

	/**
	 * The server's message id is the primary key, so Delete can find a row with queryForId using
	 * the id the server sent.
	 */
	@DatabaseField(id = true, columnName = "_id")
	private long id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String description;

	@DatabaseField
	private String link;

	@DatabaseField
	private Date postDate;

	/**
	 * This default holds only for rows built by the no-argument constructor; the public
	 * constructor replaces it with whatever value it is given.
	 */
	@DatabaseField
	private Date expiration = new Date(0);

	@DatabaseField
	private long groupId;

	@DatabaseField
	private boolean read;

	@DatabaseField
	private boolean deleted;

	Message() {
		// for ORMLite
	}

	public Message(long id, String title, String description, String link, Date postDate, Date expiration, long groupId) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.link = link;
		this.postDate = postDate;
		this.expiration = expiration;
		this.groupId = groupId;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public Date getPostDate() {
		return postDate;
	}

	public long getGroupId() {
		return groupId;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
