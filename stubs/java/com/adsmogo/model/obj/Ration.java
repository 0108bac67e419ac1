// Stand-in for the AdsMogo SDK's ration: one ad network's entry in the mediation config.
package com.adsmogo.model.obj;

public class Ration {
	/** The network's key: an id string, or JSON for networks that need several ids. */
	public String key;
	public String name;
	public boolean testmodel;
}
