/*
 * Plain stand-in for the update-check SDK's response, which no package registry serves. The
 * stand-in agent finds no update, so it carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
