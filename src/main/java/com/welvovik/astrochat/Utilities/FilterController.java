/*
 * Holds four shared filter slots in a single instance reached through getInstance: a working and a
 * final sort filter, and a working and a final language filter. Each slot holds one ExpertiseModel
 * or null, and setters replace the whole value. clearFilter empties all four slots, whereas each
 * remove method empties one.
 */
package com.welvovik.astrochat.Utilities;

import com.welvovik.astrochat.models.ExpertiseModel;

public class FilterController {
    private ExpertiseModel sortFilter ;
    private ExpertiseModel languageFilter ;
    private ExpertiseModel finalSortFilter ;
    private ExpertiseModel finalLanguageFilter ;

    private static FilterController instance;
    /**
     * Private so the only instance comes from getInstance.
     */
    private  FilterController()
    {

    }
    public static FilterController getInstance()
    {
        if(instance==null)
        {
            instance=new FilterController();
        }
        return instance;
    }

     public ExpertiseModel getSortFilter() {
        return sortFilter;
    }
    public void setSortFilter(ExpertiseModel sortFilter) {
        this.sortFilter = sortFilter;
    }

    public ExpertiseModel getLanguageFilter() {
        return languageFilter;
    }

    public void setLanguageFilter(ExpertiseModel languageFilter) {
        this.languageFilter = languageFilter;
    }


    /**
     * The argument is ignored: any current sort filter is cleared.
     */
    public void removeSortFilter(ExpertiseModel expertiseModel)
    {
        if(sortFilter!=null)
        {
                sortFilter=null;
        }
    }


    /**
     * Likewise clears the language filter whatever model is passed.
     */
    public void removeLanguageFilter(ExpertiseModel expertiseModel)
    {
        if(languageFilter!=null)
        {
                languageFilter=null;
        }
    }

    public void clearFilter()
    {
        if(languageFilter!=null)
        {
            languageFilter=null;
        }
        if(sortFilter!=null)
        {
            sortFilter=null;
        }
        removeFinalLanguageFilter();
        removeFinalSortFilter();
    }

    public ExpertiseModel getFinalSortFilter() {
        return finalSortFilter;
    }

    public void setFinalSortFilter(ExpertiseModel finalSortFilter) {
        this.finalSortFilter = finalSortFilter;
    }

    public ExpertiseModel getFinalLanguageFilter() {
        return finalLanguageFilter;
    }

    public void setFinalLanguageFilter(ExpertiseModel finalLanguageFilter) {
        this.finalLanguageFilter = finalLanguageFilter;
    }

    public void removeFinalSortFilter() {
        if(finalSortFilter!=null)
        {
            finalSortFilter=null;
        }
    }

    public void removeFinalLanguageFilter() {
        if(finalLanguageFilter!=null)
        {
            finalLanguageFilter=null;
        }
    }
}
