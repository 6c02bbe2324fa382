/*
 * Serializable holder of one category's shared, level and total bonus; the boxed Double fields
 * start as null.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;

public class QfenActivityBounsStatisticsVO implements Serializable {
    private static final long serialVersionUID = 3381608560943620732L;

    public String category;
    public Double sharedBonus;
    public Double levelBonus;
    public Double totalBonus;


}
