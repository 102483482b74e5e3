package com.pridalio.android.analytics.model;

// The data a request is made for
public class RequestData {
}
