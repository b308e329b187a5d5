/*
 * Mutable data holder for one travel line. It adds line-specific text, such as travel time, price,
 * provider, route, traffic, phone and times, to the spot fields shared through YLKScenerySpot.
 * Every added field is a String with a plain getter and setter and no checks. Values such as price
 * stay exactly as the text they arrived in, with no parsing or validation.
 */
package com.ralratia.uhenan.object;

/**
 * 旅游线路；共同字段见 YLKScenerySpot
 */
public class YLKLineScenerySpot extends YLKScenerySpot {

	private String travelTime;
	/**
	 * Text rather than a number, so any formatting or currency marks stay as stored and sums need
	 * parsing first.
	 */
	private String price;
	private String provider;
	private String toppic;
	private String recommend;
	/**
	 * The line's type as a String; the type ids read from the database elsewhere are ints, so
	 * comparing the two needs a conversion.
	 */
	private String type;
	private String route;
	/**
	 * regtime and ctime are plain strings, not parsed dates, so they compare only as text.
	 */
	private String regtime;
	private String traffic;
	private String tel;
	private String tese;
	private String priceInfo;
	private String regAdd;
	private String ctime;

	public String getTravelTime() {
		return travelTime;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getToppic() {
		return toppic;
	}

	public void setToppic(String toppic) {
		this.toppic = toppic;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTese() {
		return tese;
	}

	public void setTese(String tese) {
		this.tese = tese;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(String priceInfo) {
		this.priceInfo = priceInfo;
	}

	public String getRegAdd() {
		return regAdd;
	}

	public void setRegAdd(String regAdd) {
		this.regAdd = regAdd;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
