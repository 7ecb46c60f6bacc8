package com.garrerel.core;

/**
 * Feedback answers sent by SendFeedBackAnswerWS. No caller builds one or reads a member, so it holds no fields.
 */
public class SendFeedbackAnswersWSInvokerObj {
}
