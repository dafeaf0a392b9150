/* Stand-in for HMS's game role info (see README). */
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
	public String area;
	public String rank;
	public String role;
	public String sociaty;
	public String playerId;
}
