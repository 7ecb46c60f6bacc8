package com.garrerel.core;

/**
 * Tag sent by SetTagsWS. No caller builds one or reads a member, so it holds no fields.
 */
public class SetTagWSInvokerObj {
}
