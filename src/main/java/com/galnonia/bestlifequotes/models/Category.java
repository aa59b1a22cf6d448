/*
 * Plain holder filled by a category query: the numeric id and the name.
 */
package com.galnonia.bestlifequotes.models;

/**
 * One category of STATUS_TYPE with its decoded name.
 */
public class Category {
    public int id;
    public String name;
}
