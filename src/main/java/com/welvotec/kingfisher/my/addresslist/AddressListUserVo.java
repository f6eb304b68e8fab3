/*
 * Adds nothing to AddressListItemVo; it only gives the same item its own type.
 */
package com.welvotec.kingfisher.my.addresslist;

public class AddressListUserVo extends AddressListItemVo {
}
