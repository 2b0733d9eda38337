// Stand-in for the IM library's group info: id, name and portrait.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
	private final String id, name;
	private final Uri portraitUri;

	public Group(String id, String name, Uri portraitUri) {
		this.id = id;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
