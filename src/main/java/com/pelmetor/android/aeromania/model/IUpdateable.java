/*
 * Lets a component receive a new list of flights to show or process.
 */
package com.pelmetor.android.aeromania.model;

import java.util.List;

public interface IUpdateable {
    void update(List<Flight> flights);
}
