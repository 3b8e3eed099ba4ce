// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.ListItems (the SDK is served by no
// registry here): one page of the user's content.
package com.spotify.protocol.types;

public class ListItems {
    public final int limit;
    public final int offset;
    public final int total;
    public final ListItem[] items;

    public ListItems(int limit, int offset, int total, ListItem[] items) {
        this.limit = limit;
        this.offset = offset;
        this.total = total;
        this.items = items;
    }
}
