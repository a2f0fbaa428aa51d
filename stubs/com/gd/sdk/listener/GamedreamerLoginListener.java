package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

/** Stand-in for GDSDK's listener of the same name (the SDK is not rebuilt here). */
public interface GamedreamerLoginListener {

	void onLogin(User user, Server server);
}
