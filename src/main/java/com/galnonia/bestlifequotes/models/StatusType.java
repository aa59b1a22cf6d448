/*
 * Plain holder filled per row of a type query: the categoryId paired with its name.
 */
package com.galnonia.bestlifequotes.models;

/**
 * One category listed for a type, with its decoded name.
 */
public class StatusType {
    public int categoryId;
    public String name;
}
