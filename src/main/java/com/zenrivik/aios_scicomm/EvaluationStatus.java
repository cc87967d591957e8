/*
 * Caches per-abstract-type evaluation windows as a JSON array string in SharedPreferences under
 * the key "EvaluationStatus", and rebuilds EvaluationStatus objects from that string. The setter
 * stores only a non-empty string that parses as a JSON array. Both readers take abs_type,
 * start_date, end_date and can_evaluate from each object, and change can_evaluate from 1 to 0 once
 * end_date has passed. Errors are logged and swallowed, so callers get a partial or empty list, or
 * null.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationStatus {

    /**
     * allocated, evaluated, completed and absTypeFullName are never filled by the parsing here, so
     * parsed objects keep 0 or null in them.
     */
    String abs_type,start_date, end_date, absTypeFullName;
    Integer can_evaluate, allocated=0, evaluated=0, completed=0;

    public EvaluationStatus(){

    }

    public boolean setEvaluationStatus(SharedPreferences sharedPreferences, String strJson){
        boolean flag = false;

        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // An empty string returns false without writing anything.
            if(!strJson.isEmpty()) {

                // throws if the string is not a JSON array
                JSONArray jsonArray = new JSONArray(strJson);

                editor.putString("EvaluationStatus", strJson);
                // commit writes synchronously. Its own success value is not checked, so flag
                // reports only that the JSON parsed.
                editor.commit();

                flag = true;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
        return flag;
    }

    public List<EvaluationStatus> getEvaluationStatus(SharedPreferences sharedPreferences){
        List<EvaluationStatus> lstEvaluationStatus = new ArrayList<EvaluationStatus>();

        try{
            String strJson = sharedPreferences.getString("EvaluationStatus", "");

            if(!strJson.isEmpty()) {
                JSONArray jsonArray = new JSONArray(strJson);

                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    EvaluationStatus evaluationStatus = new EvaluationStatus();
                    evaluationStatus.abs_type = jsonObject.getString("abs_type");
                    evaluationStatus.start_date = jsonObject.getString("start_date");
                    evaluationStatus.end_date = jsonObject.getString("end_date");
                    evaluationStatus.can_evaluate = jsonObject.getInt("can_evaluate");

                    // get time difference between 2 dates
                    if(evaluationStatus.can_evaluate == 1) {
                        // Hours from now until end_date. A negative value means the end is already
                        // past, so evaluation is closed.
                        long endDiffDateTime = new Helper().getTimeDifferenceInHours(new Date(),
                                new Helper().stringToDate(evaluationStatus.end_date, "yyyy-MM-dd HH:mm:ss"));

                        if (endDiffDateTime < 0) {
                            evaluationStatus.can_evaluate = 0;
                        }
                    }
                    lstEvaluationStatus.add(evaluationStatus);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
        return lstEvaluationStatus;
    }

    public EvaluationStatus getEvaluationStatusByType(SharedPreferences sharedPreferences, String selectedAbsType){
        EvaluationStatus evaluationStatus = null;

        try{
            String strJson = sharedPreferences.getString("EvaluationStatus", "");

            if(!strJson.isEmpty()) {
                JSONArray jsonArray = new JSONArray(strJson);

                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The loop does not stop at a match, so if several entries share the type, the
                    // last one wins.
                    if(jsonObject.getString("abs_type").equals(selectedAbsType)){
                        evaluationStatus = new EvaluationStatus();
                        evaluationStatus.abs_type = jsonObject.getString("abs_type");
                        evaluationStatus.start_date = jsonObject.getString("start_date");
                        evaluationStatus.end_date = jsonObject.getString("end_date");
                        evaluationStatus.can_evaluate = jsonObject.getInt("can_evaluate");

                        // get time difference between 2 dates
                        if(evaluationStatus.can_evaluate == 1) {
                            long endDiffDateTime = new Helper().getTimeDifferenceInHours(new Date(),
                                    new Helper().stringToDate(evaluationStatus.end_date, "yyyy-MM-dd HH:mm:ss"));

                            if (endDiffDateTime < 0) {
                                evaluationStatus.can_evaluate = 0;
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e){
            // An exception after a match still returns the object built so far, with later fields
            // possibly unset.
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
        return evaluationStatus;
    }
}
