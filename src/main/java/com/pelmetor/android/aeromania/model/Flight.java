/*
 * Plain data holder for one flight row: time, flight number, the fromTo place, airline, and
 * optional status and info text, all kept as strings.
 */
package com.pelmetor.android.aeromania.model;

public class Flight {

    public String time;
    public String flightNumber;
    public String fromTo;
    public String company;
    public String status;
    public String info;

    /**
     * Leaves status and info null, so code that reads them must handle null.
     */
    public Flight(String time, String flightNumber, String fromTo, String company) {
        this.time = time;
        this.flightNumber = flightNumber;
        this.fromTo = fromTo;
        this.company = company;
    }

    public Flight(String time, String flightNumber, String fromTo, String company, String status, String info) {
        this.time = time;
        this.flightNumber = flightNumber;
        this.fromTo = fromTo;
        this.company = company;
        this.status = status;
        this.info = info;
    }
}
