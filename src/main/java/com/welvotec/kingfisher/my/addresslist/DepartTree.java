/*
 * Tree node for departments and contacts. Each node has a parent link, a checked flag and two
 * counters, count and checkedCount. Checking a node sets the flag on all of its ancestors and
 * descendants. Counts added to a node are also added to each ancestor, so a department's count
 * sums what was added beneath it.
 */
package com.welvotec.kingfisher.my.addresslist;

import java.util.List;

public class DepartTree {
	
	/**
	 * Values for setType that mark a node as a department or a contact.
	 */
	public static final int DEPARTMENT = 1;
	public static final int CANTACT = 2;
	/**
	 * Null until setChild is called; addChildren needs it set or it throws on the first add.
	 */
	private List<DepartTree> child;
	private String name=null;
	private long forId=0;
	private DepartTree father=null;
	/**是否被选中*/
	private boolean ischecked;
	/**类型*/
	private int type;
	/**checked的数量*/
	private int checkedCount;
	/**
	 * Only changed through setCount, which adds to it; addChildren does not add a child's count.
	 */
	private int count;
	/**唯一标示*/
	private String _id=null;
	/**联系人头像*/
	private String headerPath=null;
	
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public long getForId() {
		return forId;
	}
	public void setForId(long forId) {
		this.forId = forId;
	}
	
	public List<DepartTree> getChild() {
		return child;
	}
	public void setChild(List<DepartTree> child) {
		this.child = child;		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isIschecked() {
		return ischecked;
	}
	/**
	 * The flag goes to every ancestor and every descendant. Checking adds this.count minus the current
	 * checkedCount to this node and all ancestors; unchecking subtracts the current checkedCount. For example, with count 3
	 * and checkedCount 0, checking adds 3 up the chain.
	 */
	public void setIschecked(boolean ischecked) {
		this.fatherCheck(ischecked);
		this.childCheck(ischecked);
		if(ischecked){
			this.fatherCurrent(this.count-checkedCount);
			this.childCurrent(1);
		}	
		else{
			this.fatherCurrent(checkedCount*(-1));
			this.childCurrent(-1);
		}
	}
	public int getCount() {
		return count;
	}
	/**
	 * Adds rather than replaces: setCount(2) then setCount(1) gives 3, and each ancestor also
	 * gains 3.
	 */
	public void setCount(int count) {
		this.fatherCount(count);
	}
	public int getCheckedCount() {
		return checkedCount;
	}
	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}
	public String getHeaderPath() {
		return headerPath;
	}
	public void setHeaderPath(String headerPath) {
		this.headerPath = headerPath;
	}
	public DepartTree getFather() {
		return father;
	}
	public void setFather(DepartTree father) {
		this.father = father;
	}

	/**
	 * Sets the flag on this node and every ancestor without looking at siblings, so unchecking one
	 * child unchecks its parent.
	 */
	public void fatherCheck(boolean isChecked){
		this.ischecked = isChecked;
		if(this.father!=null){
			this.father.fatherCheck(isChecked);
		}
	}
	/**
	 * Sets the flag on the whole subtree, depth first.
	 */
	public void childCheck(boolean isChecked){
		this.ischecked = isChecked;
		if(this.child!=null){
			for(DepartTree departTree:this.child){
				departTree.childCheck(isChecked);
			}
		}
	}
	public void fatherCount(int count){
		this.count +=count;
		if(this.father!=null){
			this.father.fatherCount(count);
		}
	}
	public void fatherCurrent(int current){
		this.checkedCount +=current;
		if(this.father!=null){
			this.father.fatherCurrent(current);
		}
	}
	/**
	 * Only direct children get checkedCount set, to their full count when checking or to 0 when
	 * unchecking; deeper nodes keep their values.
	 */
	public void childCurrent(int current){
		if(this.child!=null){
			for(DepartTree departTree:this.child){
				if(current>0)
					departTree.setCheckedCount(departTree.getCount());
				else
					departTree.setCheckedCount(0);
			}
		}
	}
	/**
	 * Setting father lets count and check changes in the new children propagate up to this node.
	 */
	public void addChildren(List<DepartTree> departTrees){
		for(DepartTree tree:departTrees){
			tree.setFather(this);
			this.child.add(tree);
		}
	}
}
