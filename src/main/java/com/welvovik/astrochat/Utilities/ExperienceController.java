/*
 * Holds two shared id-to-name maps of experience entries, a working map and a final map, in one
 * lazily created instance. Setters create each map on first use and overwrite any existing name
 * for the same id. Getters return null when the map is absent or lacks the id. clearExperience
 * empties both maps, while clearFinalExperience empties only the final one.
 */
package com.welvovik.astrochat.Utilities;

import java.util.HashMap;

public class ExperienceController {
    private static ExperienceController instance;
    private HashMap<Integer,String> experience;
    private HashMap<Integer,String> finalExperience;

    public static ExperienceController getInstance(){
        if(instance==null){
            instance=new ExperienceController();
        }
        return instance;
    }

    public void setExperience(int experienceId,String experienceName){
        if(experience==null){
            experience=new HashMap<>();
        }
        experience.put(experienceId,experienceName);

    }

    public void setFinalExperience(int experienceId,String experienceName){
        if(finalExperience==null){
            finalExperience=new HashMap<>();
        }
        finalExperience.put(experienceId,experienceName);

    }

    public String getFinalExperience(int experience){
        if(finalExperience!=null && finalExperience.containsKey(experience)){
            return finalExperience.get(experience);
        }
        else{
            return null;
        }

    }

    public void clearFinalExperience(){
        if(finalExperience!=null) {
           finalExperience.clear();
       }
    }

    public String getExperience(int experience){
        if(this.experience!=null && this.experience.containsKey(experience)){
            return this.experience.get(experience);
        }
        else{
            return null;
        }

    }

    /**
     * Does nothing when the map is missing or has no such id.
     */
    public void removeExperience(int experience){
        if(this.experience!=null && this.experience.containsKey(experience)){
            this.experience.remove(experience);
        }
    }

    public void clearExperience(){
        if(experience!=null) {
            experience.clear();
        }
        if(finalExperience!=null){
            finalExperience.clear();
        }
    }
}
