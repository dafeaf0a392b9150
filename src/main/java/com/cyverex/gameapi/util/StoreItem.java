/*
 * Describes one purchasable item read from a JSONObject. Missing string fields become empty
 * strings and a missing count becomes 0 through the opt getters. currency keeps its usd default
 * unless a non-empty value is given. Platform id, platform user id, VIP level, order and payment
 * type can be changed after construction, and total price is derived. The constructor also sets
 * the static GameAPI.tuType from the tu field, so building any item changes that global flag.
 */
package com.cyverex.gameapi.util;

import com.cyverex.gameapi.GameAPI;

import org.json.JSONObject;

public class StoreItem {
	private String _name;
	private String _desc;
	private String _id;
	private String _orderKey;
	private double _unitPrice;
	private double _totalPrice;
	private double _originPrice;
	private String _goldNum;
	private String _thirdPay;
	private int _count;
	private String _paymentType;
	private String _currency;
	private String _signature;
	private String _zoneID;
	private String _userName;
	private String _userLv;
	private String _gameID;
	private String _extraData;
	private String _payurl;
	private String _userVIPLv;
	private String _servertimestamp;
	private String _itemIndex;
	private String _platformId;
	private String _platformUID;
	
	private boolean _tu;
	
	public StoreItem(JSONObject data) {
		this._name = "";
		this._desc = "";
		this._orderKey = "";
		this._unitPrice = 0.0;
		this._totalPrice = 0.0;
		this._originPrice = 0.0;
		this._goldNum = "";
		this._thirdPay="";
		this._count = 0;
		this._paymentType = "";
		this._currency = "usd";
		this._signature = "";
		this._zoneID = "";
		this._userName = "";
		this._userLv = "";
		this._gameID = "";
		this._extraData = "";
		this._payurl = "";
		this._userVIPLv = "";
		this._servertimestamp= "";
		this._itemIndex = "";
		this._tu = false;
		
		_id = data.optString("id");
		_platformId = data.optString("pid");
		_platformUID = data.optString("platformUserID");
		_name = data.optString("name");
		_desc = data.optString("desc");
		_orderKey = data.optString("order");
		// optDouble with no fallback yields NaN for a missing key, so a missing unitprice, price
		// or oldprice gives NaN rather than 0.
		_unitPrice = data.optDouble("unitprice");
		_totalPrice = data.optDouble("price");
		_originPrice = data.optDouble("oldprice");
		_goldNum = data.optString("goldnum");
		_thirdPay = data.optString("thirdpay");
		_count = data.optInt("count");
		_paymentType = data.optString("paymenttype");
		
		String tmp = data.optString("currency");
		if (!tmp.isEmpty())
			_currency = tmp;
		
		_signature = data.optString("signature");
		_zoneID = data.optString("zoneid");
		_userName = data.optString("username");
		_userLv = data.optString("userlv");
		_userVIPLv = data.optString("viplv");
		_gameID = data.optString("gameid");
		_payurl = data.optString("payurl");
		_extraData = data.optString("extra");
		_servertimestamp = data.optString("servertimestamp");
		// A tu value of exactly "1" sets the flag to true; any other value, or no value, sets it
		// to false.
		if (data.optString("tu").equals("1"))
		{
			GameAPI.tuType = true;
		}
		else
		{
			GameAPI.tuType = false;
		}
		_itemIndex = data.optString("itemindex");
		if (_itemIndex.isEmpty()) _itemIndex = "";
	}
	
	public String getGoldNum() {
		return _goldNum;
	}
	
	public String getThirdPay() {
		return _thirdPay;
	}
	
	
	public String getID() {
		return this._id;
	}
	
	/**
	 * Falls back to the item id when no platform id was given.
	 */
	public String getPID() {
		if (_platformId!=null && !_platformId.isEmpty()) {
			return _platformId;
		} else {
			return _id;
		}
	}
	
	/**
	 * Fills in only an empty platform id, so a pid that came from the JSON is never overwritten.
	 */
	public void setPID(String pid) {
		if (_platformId==null || _platformId.isEmpty()) {
			this._platformId = pid;
		}
	}
	
	public String getName() {
		return _name;
	}
	
	public String getDescription() {
		return _desc;
	}
	
	public String getPlatformUID() {
		return _platformUID;
	}

	public void setPlatformUID(String _platformUID) {
		this._platformUID = _platformUID;
	}
	
	public String getUserVIPLv() {
		return _userVIPLv;
	}

	public void setUserVIPLv(String _userVIPLv) {
		this._userVIPLv = _userVIPLv;
	}
	
	public void setOrder(String paramOrder) {
		_orderKey = paramOrder;
	}
	
	public String getOrder() {
		return _orderKey;
	}
	
	public double getUnitPrice() {
		return _unitPrice;
	}
	
	/**
	 * Example: with price 0, unitprice 1.5 and count 4 the result is 6.0, and a non-zero price is
	 * returned as it is. A missing price is NaN, which is not equal to 0, so NaN is returned.
	 */
	public double getTotalPrice() {
		if (_totalPrice == 0)
			return _unitPrice * _count;
		else
			return _totalPrice;
	}
	
	public double getOriginPrice() {
		return _originPrice;
	}
	
	public int getCount() {
		return _count;
	}

	public void setPaymentType(String paramType) {
		_paymentType = paramType;
	}
	
	public String getPaymentType() {
		return _paymentType;
	}
	
	public String getCurrency() {
		return _currency;
	}
	
	public String getSignature() {
		return _signature;
	}
	
	public String getZoneID() {
		return _zoneID;
	}
	
	public String getUserName() {
		return _userName;
	}
	
	public String getUserLv() {
		return _userLv;
	}
	
	public String getGameID() {
		return _gameID;
	}
	
	public String getPayUrl() {
		return _payurl;
	}
	
	public String getExtra() {
		return _extraData;
	}
	
	public String getServerTimestamp() {
		return _servertimestamp;
	}
	
	public String itemIndex() {
		return _itemIndex;
	}
}
