/*
 * Describes one region entry with its id, name, parent id and spelling. Regions form a tree
 * through parentId, and no accessor checks or converts a value.
 */
package com.eltetec.bean;

import java.io.Serializable;

/**
 * A region (province/city/district) of the region list.
 */
public class BeanRegion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Points to the id of the enclosing region; it defaults to 0 when unset.
	 */
	private int parentId;
	private String spell;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}
}
