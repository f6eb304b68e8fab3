// Stand-in for the card SDK's MkxCard: the fields of one recognised business card, as the card service answers them.
package cn.meldetro.uploadSdk;

public class MkxCard {

	/** The card's id: the uuid its picture was uploaded under. */
	public String carduuid;
	/** Upload time of the card's picture, in seconds since the epoch. */
	public long time;

	public String name;
	public String duty;
	public String mobile1;
	public String mobile2;
	public String tel1;
	public String tel2;
	public String email;
	public String fax;
	/** Company name. */
	public String cname;
	public String address;
	public String website;
}
