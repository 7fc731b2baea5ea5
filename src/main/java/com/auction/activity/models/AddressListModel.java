/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.auction.activity.models;

public class AddressListModel {
}
