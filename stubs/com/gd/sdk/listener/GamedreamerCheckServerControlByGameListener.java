package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

/** Stand-in for GDSDK's listener of the same name (the SDK is not rebuilt here). */
public interface GamedreamerCheckServerControlByGameListener {

	void onCheckServerFail(String message);

	void onCheckServerSuccess(Server server);
}
