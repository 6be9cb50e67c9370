/*
 * Holds the feedback text and the user name for the feedback request; both fields are set only
 * through setters.
 */
package com.syvovio.aircontrol.data.model;

/**
 * The feedback request body: {"feedbackcontent","username"}.
 */
public class FeedBackBean {
	private String feedbackcontent;
	private String username;

	public void setFeedbackcontent(String feedbackcontent) {
		this.feedbackcontent = feedbackcontent;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
