/*
 * A plain data holder with no logic. Each of the three string fields is read and written only
 * through its own getter and setter, with no checks, so any of them may be null until it is set.
 */
package com.dalvedor.zhuandou1;

/**
 * Holder for one comment row of a post: who wrote it, what and when, each a String as the server
 * sends it.
 */
public class Comment {

	private String commentAuthor;
	private String commentContext;
	private String commentTime;
	
	public String getCommentAuthor() {
		return commentAuthor;
	}
	public void setCommentAuthor(String commentAuthor) {
		this.commentAuthor = commentAuthor;
	}
	public String getCommentContext() {
		return commentContext;
	}
	public void setCommentContext(String commentContext) {
		this.commentContext = commentContext;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
}
