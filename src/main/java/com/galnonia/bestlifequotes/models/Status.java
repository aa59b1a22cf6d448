/*
 * Plain holder for one quote row. description is the HTML text that screens and the reminder
 * notification show.
 */
package com.galnonia.bestlifequotes.models;

/**
 * One quote row of STATUS_DETAILS; read and favourite hold the column text, "1" when set.
 */
public class Status {
    public int id;
    public int categoryId;
    public String read;
    public String favourite;
    public String description;
}
