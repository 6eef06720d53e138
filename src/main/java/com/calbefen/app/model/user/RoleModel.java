package com.calbefen.app.model.user;

/**
 * 用户角色（实名认证等）
 */
public class RoleModel {
	/** 角色标识 */
	public String id;
}
