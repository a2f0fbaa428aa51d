package com.gd.sdk.dto;

/**
 * Stand-in for GDSDK's game server entry (the SDK is not rebuilt here): the signed-in account's
 * server. Each field is read from the system property named after its getter, e.g.
 * "gdsdk.servercode".
 */
public class Server {

	public String getServercode() {
		return System.getProperty("gdsdk.servercode", "s1");
	}

	public String getAddress() {
		return System.getProperty("gdsdk.address", "localhost");
	}

	public String getGamecode() {
		return System.getProperty("gdsdk.gamecode", "poseidon");
	}

	public String getServername() {
		return System.getProperty("gdsdk.servername", "Server 1");
	}

	public String getStatus() {
		return System.getProperty("gdsdk.status", "open");
	}

	public String getPort() {
		return System.getProperty("gdsdk.port", "9000");
	}

	public String getRepairNoticeContext() {
		return System.getProperty("gdsdk.repairNoticeContext", "");
	}
}
