/*
 * Holds one article ad tag template string, null until set.
 */
package com.dortevio.android.gcmobile.models;

public class SponsorModel {
    
    private String articleAdTagTemplate;
    
    public void setArticleAdTagTemplate(String val){
        articleAdTagTemplate = val;
    }
    
    public String getArticleAdTagTemplate(){
        return articleAdTagTemplate;
    }

}
