package com.welvotec.kingfisher.vo;

/**
 * A customer. Filled by Gson from the client and nearby-client lists (field names = JSON keys) and
 * kept in t_client and t_client_draft.
 */
public class ClientVo {

	/** server id; the draft row id for a draft */
	private String id;
	/** local key of the t_client row */
	private String uniqueId;
	private String companyName;
	private String customerName;
	/** mobile number */
	private String telephone;
	private String fixed_telephone;
	private String companyWebsite;
	private String email;
	private String companyAddr;
	/** "yes" when the client is a point on the map, "no" otherwise */
	private String point;
	private double longitude;
	private double latitude;
	/** metres from the user, sent with the nearby list */
	private double distance;
	/** comma-joined file ids of the client's pictures */
	private String files;
	private String timestamp;
	private String serviceDepartment;
	private String salesman;
	private String createMan;
	private String createdDate;
	/** the user's last sign-in and sign-out at this client */
	private EnrollmentVO enrollmentVO;
	private int me_user_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getFixed_telephone() {
		return fixed_telephone;
	}

	public void setFixed_telephone(String fixed_telephone) {
		this.fixed_telephone = fixed_telephone;
	}

	public String getCompanyWebsite() {
		return companyWebsite;
	}

	public void setCompanyWebsite(String companyWebsite) {
		this.companyWebsite = companyWebsite;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompanyAddr() {
		return companyAddr;
	}

	public void setCompanyAddr(String companyAddr) {
		this.companyAddr = companyAddr;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getDistance() {
		return distance;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getServiceDepartment() {
		return serviceDepartment;
	}

	public void setServiceDepartment(String serviceDepartment) {
		this.serviceDepartment = serviceDepartment;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}

	public String getCreateMan() {
		return createMan;
	}

	public void setCreateMan(String createMan) {
		this.createMan = createMan;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public EnrollmentVO getEnrollmentVO() {
		return enrollmentVO;
	}

	public void setMe_user_id(int me_user_id) {
		this.me_user_id = me_user_id;
	}
}
