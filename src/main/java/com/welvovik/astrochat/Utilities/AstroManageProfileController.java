/*
 * Keeps two process-wide maps in a singleton, each holding lists of expertise entries keyed by
 * astroId, plus a map of done flags. Both set methods create the map and the id's list on first
 * use and add an entry only if no stored entry has the same name, ignoring case. Getters return
 * the stored list object itself, or null when the id has none, so a caller that changes the
 * returned list changes the stored data. The clear methods remove one id from one or both maps, or
 * empty both maps.
 */
package com.welvovik.astrochat.Utilities;

import com.welvovik.astrochat.models.ExpertiseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AstroManageProfileController {
    private static AstroManageProfileController instance;
    private HashMap<Integer, List<ExpertiseModel>> astroLanguageExpertise;
    private HashMap<Integer, List<ExpertiseModel>> finalAstroLanguageExpertise;
    private HashMap<Integer, Boolean> isDoneClicked;

    /**
     * Created on the first call and reused for the rest of the process.
     */
    public static AstroManageProfileController getInstance() {
        if (instance == null)
            instance= new AstroManageProfileController();
        return instance;

    }

    /**
     * If the list holds "Hindi", adding "hindi" is skipped. Stored entries with a null name never
     * match, and a new entry with a null name never matches anything, so it is always added.
     */
    public void setAstroLanguageExpertise(int astroId, ExpertiseModel expertiseModel) {
        List<ExpertiseModel> languageExpertiseList;
        if (astroLanguageExpertise == null)
            astroLanguageExpertise= new HashMap<>();

        if (astroLanguageExpertise.containsKey(astroId)) {
            languageExpertiseList = astroLanguageExpertise.get(astroId);
            boolean  isExist = false;
            for (ExpertiseModel model : languageExpertiseList) {
                if (model.getName() != null && model.getName().equalsIgnoreCase(expertiseModel.getName())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                languageExpertiseList.add(expertiseModel);
            }
        } else {
            languageExpertiseList=new ArrayList<>();
            languageExpertiseList.add(expertiseModel);
        }
        // For an existing id this stores the same list object again; for a new id it is the step
        // that adds the list.
        astroLanguageExpertise.put(astroId, languageExpertiseList);
    }
    public List<ExpertiseModel> getAstroLanguageExpertise(int astroId) {
        if(astroLanguageExpertise!=null) {
            if (astroLanguageExpertise.containsKey(astroId)) {
                return astroLanguageExpertise.get(astroId);
            }
        }
        return null;
    }

    public void clearFinalAstroLanguageExpertise(int astroId) {
        if(finalAstroLanguageExpertise!=null) {
            if (finalAstroLanguageExpertise.containsKey(astroId)) {
                finalAstroLanguageExpertise.remove(astroId);
            }
        }
    }

    public void removeAstroLanguageExpertise(int astroId, ExpertiseModel expertiseModel) {

        if(astroLanguageExpertise!=null) {
            if (astroLanguageExpertise.containsKey(astroId)) {
                List<ExpertiseModel> languageExpertiseList = astroLanguageExpertise.get(astroId);
                // Removes only the first entry whose name matches, ignoring case. The break is
                // needed because carrying on with the for-each after removing from the list would
                // throw ConcurrentModificationException.
                for (ExpertiseModel model : languageExpertiseList) {
                    if (model.getName() != null && model.getName().equalsIgnoreCase(expertiseModel.getName())) {
                        languageExpertiseList.remove(model);
                        break;
                    }
                }
                astroLanguageExpertise.put(astroId, languageExpertiseList);
            }
        }
    }

    /**
     * Same duplicate rule as setAstroLanguageExpertise, applied to the final map.
     */
    public void setFinalAstroLanguageExpertise(int astroId, ExpertiseModel expertiseModel) {
        List<ExpertiseModel> languageExpertiseList;
        if (finalAstroLanguageExpertise == null)
            finalAstroLanguageExpertise= new HashMap<>();

        if (finalAstroLanguageExpertise.containsKey(astroId)) {
            languageExpertiseList = finalAstroLanguageExpertise.get(astroId);
            boolean  isExist = false;
            for (ExpertiseModel model : languageExpertiseList) {
                if (model.getName() != null && model.getName().equalsIgnoreCase(expertiseModel.getName())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                languageExpertiseList.add(expertiseModel);
            }
        } else {
            languageExpertiseList=new ArrayList<>();
            languageExpertiseList.add(expertiseModel);
        }
        finalAstroLanguageExpertise.put(astroId, languageExpertiseList);
    }
    public List<ExpertiseModel> getFinalAstroLanguageExpertise(int astroId) {
        if(finalAstroLanguageExpertise!=null) {
            if (finalAstroLanguageExpertise.containsKey(astroId)) {
                return finalAstroLanguageExpertise.get(astroId);
            }
        }
        return null;
    }

    /**
     * Empties both expertise maps but keeps the map objects, and leaves the done flags untouched.
     */
    public void clearAstroLanguageExpertise() {
        if(astroLanguageExpertise!=null) {
            astroLanguageExpertise.clear();
        }
        if(finalAstroLanguageExpertise!=null) {
            finalAstroLanguageExpertise.clear();
        }
    }
    public void clearAstroLanguageExpt(int astroId) {
        if(astroLanguageExpertise!=null) {
            if(astroLanguageExpertise.containsKey(astroId)) {
                astroLanguageExpertise.remove(astroId);
            }
        }
        if(finalAstroLanguageExpertise!=null) {
            if(finalAstroLanguageExpertise.containsKey(astroId)) {
                finalAstroLanguageExpertise.remove(astroId);
            }
        }
    }
    /**
     * Unlike clearAstroLanguageExpt, this leaves the id's entry in the final map.
     */
    public void clearLanguageExpertise(int astroId) {
        if(astroLanguageExpertise!=null) {
            if(astroLanguageExpertise.containsKey(astroId)) {
                astroLanguageExpertise.remove(astroId);
            }
        }
    }
    public void setIsDoneClicked(int astroId, boolean isClicked) {
        if(isDoneClicked==null)
            isDoneClicked=new HashMap<>();
        isDoneClicked.put(astroId, isClicked);
    }
    /**
     * Returns null when no flag was ever set for the id, so unboxing the result straight into a
     * boolean would throw.
     */
    public Boolean isDoneClicked(int astroId) {
        if(isDoneClicked!=null) {
            if (isDoneClicked.containsKey(astroId))
                return isDoneClicked.get(astroId);
        }
        return null;
    }

}
