/*
 * Maps a vCard-style profile (nickname, signature, gender, geo position, photo album and vehicle
 * list) to and from compact XML through one shared XStream instance set up in the static block.
 * Annotations give the element names, and nested static classes model the GEO, V and PHOTO
 * entries. create parses XML into a Card and toXML writes one back out. addCarInfo and addVehicle
 * append to the vehicle list, and getAvatar reads the album's first photo.
 */
package com.tordalia.client.iqprovider;

import com.tordalia.oxygen.bean.CarInfo;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@XStreamAlias("vCard")
public class Card implements Serializable{

	private static final long serialVersionUID = -434687741304849831L;
	/**
	 * Shared by create and toXML. The replacer writes '_' in names as a single underscore instead
	 * of XStream's default doubled form, so aliases such as V_ID and B_N appear as written; '$'
	 * becomes "__".
	 */
	private static XStream stream=new XStream(new XppDriver(new XmlFriendlyReplacer("__", "_")));
	
	/**
	 * Written as an attribute of the vCard root, giving xmlns="vcard-temp" on output.
	 */
	@XStreamAsAttribute
	public final String xmlns="vcard-temp";
	@XStreamAlias("SIGNATURE")
	private String signature;
	@XStreamAlias("NICKNAME")
	private String nickName;
	
	@XStreamAlias("GENDER")
	private Integer gender;
	@XStreamAlias("SUBSCRIBEAUTH")
	private String subsceribeAuth;
	/**
	 * Each entry is written as a PHOTO element inside ALBUM, taken from the Photo class alias.
	 */
	@XStreamAlias("ALBUM")
	private List<Photo> album;
	
	public IgnorePhoto PHOTO;
	public static class IgnorePhoto implements Serializable{

		private static final long serialVersionUID = -1737673911303815109L;
		public String BINVAL;
		public String TYPE;
	}
	
	@XStreamAlias("GEO")
	private Geo geo;
	
	@XStreamAlias("VEHICLES")
	private List<Vehicle> vehicleList=new ArrayList<Card.Vehicle>();
	
	public static final int MALE=1;
	public static final int FEMALE=2;
	
	public List<Vehicle> getVehicleList() {
		return vehicleList;
	}
	public void setVehicleList(List<Vehicle> vehicleList) {
		this.vehicleList = vehicleList;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public List<Photo> getAlbum() {
		return album;
	}
	public void setAlbum(List<Photo> album) {
		this.album = album;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	/**
	 * Assumes vehicleList is non-null; unlike addCarInfo, it does not recreate the list after
	 * setVehicleList(null).
	 */
	public void addVehicle(Vehicle vehicle){
		this.vehicleList.add(vehicle);
	}
	public String getSubsceribeAuth() {
		return subsceribeAuth;
	}
	public void setSubsceribeAuth(String subsceribeAuth) {
		this.subsceribeAuth = subsceribeAuth;
	}
	public Geo getGeo() {
		return geo;
	}
	public void setGeo(Geo geo) {
		this.geo = geo;
	}
	public Integer getGender() {
		return gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	/**
	 * Returns null instead of throwing on any failure, such as malformed XML, a type outside the
	 * allowed list, or a root that is not a Card. For example, a <string> root deserializes to a
	 * String, and the cast then fails.
	 */
	public static Card create(String xml){
			try {
				return (Card) stream.fromXML(xml);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
	}
	public String toXML(){
		String xml=stream.toXML(this);
		// Strips pretty-print layout by removing each run of two or more whitespace characters and
		// each lone tab, CR or LF. A newline followed by two spaces of indent between tags
		// disappears entirely, and a double space inside a value, "a  b", becomes "ab".
		xml=Pattern.compile("\\s{2,}|\t|\r|\n").matcher(xml).replaceAll("");
		return xml;
	}
	@XStreamAlias("GEO")
	public static class Geo implements Serializable{
		
		private static final long serialVersionUID = -9082084166217067885L;
		@XStreamAlias("LAT")
		private Double lat;
		@XStreamAlias("LON")
		private Double lon;
		@XStreamAlias("TS")
		private String ts;
		public Double getLat() {
			return lat;
		}
		public void setLat(Double lat) {
			this.lat = lat;
		}
		public Double getLon() {
			return lon;
		}
		public void setLon(Double lon) {
			this.lon = lon;
		}
		public String getTs() {
			return ts;
		}
		public void setTs(String ts) {
			this.ts = ts;
		}
		
	}
	
	@XStreamAlias("V")
	public static class Vehicle implements Serializable{
		
		private static final long serialVersionUID = 196491535640880844L;
		@XStreamAlias("V_ID")
		private String id;
		@XStreamAlias("D_ID")
		private String deviceId;
		@XStreamAlias("B_ID")
		private String brandId;
		@XStreamAlias("B_N")
		private String brandName;
		@XStreamAlias("P_ID")
		private String productId;
		@XStreamAlias("P_N")
		private String productName;
		@XStreamAlias("IS_B")
		private boolean binded;
		@XStreamAlias("LPNO")
		private String lpno;
		@XStreamAlias("ID_N")
		private String aliases;
		
		@XStreamAlias("L_P")
		private String iconUrl;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getBrandId() {
			return brandId;
		}
		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}
		public String getBrandName() {
			return brandName;
		}
		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}
		public String getProductId() {
			return productId;
		}
		public void setProductId(String productId) {
			this.productId = productId;
		}
		public String getProductName() {
			return productName;
		}
		public void setProductName(String productName) {
			this.productName = productName;
		}
		public boolean isBinded() {
			return binded;
		}
		public void setBinded(boolean binded) {
			this.binded = binded;
		}
		public String getDeviceId() {
			return deviceId;
		}
		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}
		public String getLpno() {
			return lpno;
		}
		public void setLpno(String lpno) {
			this.lpno = lpno;
		}
		public String getAliases() {
			return aliases;
		}
		public void setAliases(String aliases) {
			this.aliases = aliases;
		}
		public String getIconUrl() {
			return iconUrl;
		}
		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
	}
	@XStreamAlias("PHOTO")
	public static class Photo  implements Serializable{
		
		private static final long serialVersionUID = 7479769146488957673L;
		public Photo() {
			
		}
		@XStreamAlias("THUMBNAIL")
		public String thumbnail;
		@XStreamAlias("URL")
		public String url;
	}
	/**
	 * Copies CarInfo fields into a new Vehicle; deviceId is not set and stays null.
	 */
	public void addCarInfo(CarInfo carinfo) {
		// Recreates the list when it was set to null, so the add at the end cannot fail.
		if(vehicleList==null)vehicleList=new ArrayList<Card.Vehicle>();
		Vehicle vehicle=new Vehicle();
		vehicle.setId(carinfo.objId);
		vehicle.setAliases(carinfo.idName);
		vehicle.setBinded(carinfo.isBinded());
		vehicle.setBrandId(carinfo.brandId);
		vehicle.setBrandName(carinfo.brandName);
		vehicle.setIconUrl(carinfo.picture);
		vehicle.setLpno(carinfo.lpno);
		vehicle.setProductId(carinfo.productId);
		vehicle.setProductName(carinfo.productName);
		vehicleList.add(vehicle);
	}
	static{
		// Runs after stream's initializer because static initializers execute in textual order; it
		// registers the annotation-declared aliases.
		stream.processAnnotations(Card.class);
		// NONE clears every permission first, so only null, primitives with their boxed forms
		// (covering Integer gender and Double lat/lon) and the classes listed below can be
		// deserialized.
		stream.addPermission(NoTypePermission.NONE);
		stream.addPermission(NullPermission.NULL);
		stream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		stream.allowTypes(new Class[]{
				Card.class,
				Card.Geo.class,
				Card.Vehicle.class,
				Card.Photo.class,
				Card.IgnorePhoto.class,
				String.class,
				List.class,
				ArrayList.class
		});
	}
	/**
	 * Treats the first album entry as the avatar and returns null when the album is null or empty.
	 */
	public Photo getAvatar(){
		if(getAlbum()!=null&&getAlbum().size()>0)
			return getAlbum().get(0);
		return null;
	}
	
}
