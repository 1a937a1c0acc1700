/*
 * A task record with private fields behind accessors. Title, subject, content, level, task id,
 * start and end times, location, count, creator, assignee, status and comment each have a getter
 * and a setter. Every setter stores its argument as given, with no validation.
 */
package com.ixrarel.mobile.android.model2;

public class SyncTask {

	private String title = null;
	private int priority = 0;
	private String subject = null;
	private String content = null;
	private String sender = null;
	/**
	 * level is a short, so setLevel accepts only values from -32768 to 32767.
	 */
	private short level = 0;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public short getLevel() {
		return level;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	/**
	 * taskId is a long that defaults to 0, so a task whose id was never set reads back 0.
	 */
	private long taskId = 0;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	/**
	 * Start and end times are kept as strings, so nothing here parses them. An end time earlier
	 * than the start time is accepted.
	 */
	private String startTime = null;
	private String endTime = null;
	private String location = null;
	/**
	 * count starts at 0 and is not tied to any list, so callers must keep it up to date
	 * themselves.
	 */
	private int count = 0;
	private String creator = null;
	private String assignee = null;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	/**
	 * status is an int that defaults to 0, and comment starts null.
	 */
	private int status = 0;
	private String comment = null;
	private String tail = null;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}
}
