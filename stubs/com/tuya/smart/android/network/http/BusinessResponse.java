/*
 * Stand-in for the response of the app's cloud API client (see Business): nothing here reads it.
 */
package com.tuya.smart.android.network.http;

public class BusinessResponse {
}
