package com.pelmetor.android.aeromania.parsers;

import com.pelmetor.android.aeromania.model.IUpdateable;

/**
 * Interface used for parsing Airports' flight data.
 */
public interface IHtmlParser {
    /**
     * Method parses Airports' flight data and updates UI.
     *
     * @param updateable   the {@link IUpdateable} entity to be called when updating the Screen
     * @param address      the address of the page holding the flight data
     * @param isDepartures {@code true} if going to parse departures, {@code false} otherwise
     */
    void parseWebsite(IUpdateable updateable, String address, boolean isDepartures);
}
