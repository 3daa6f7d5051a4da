/*
 * Stand-in for Firebase's DatabaseError: the type a cancelled read hands to its listener. The
 * stand-in never cancels a read.
 */
package com.google.firebase.database;

public class DatabaseError {
}
