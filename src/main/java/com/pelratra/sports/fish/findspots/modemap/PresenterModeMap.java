/*
 * Concrete presenter for the map mode; it has no behaviour beyond its base class.
 */
package com.pelratra.sports.fish.findspots.modemap;

public class PresenterModeMap extends ContractSpotsModeMap.Presenter {

}
