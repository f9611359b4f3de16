/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.recsug.RpcRecSug: the answer of the
 * recommendation / suggestion request (places, home and company, tip line) and where it came from.
 */
package com.sdk.poibase.model.recsug;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcRecSug extends HttpResultBase {
    public ArrayList<RpcPoi> result;
    public ArrayList<RpcPoi> rec_poi_list;
    public RpcPoi home_poi;
    public RpcPoi company_poi;
    public TipsInfo tips_info;
    public String data_provider_logo;
    public String search_id;
    public String logid;

    /** The places to list: the suggestions, else the recommendations. */
    public ArrayList<RpcPoi> getResultList() {
        return result != null ? result : rec_poi_list;
    }

    public TrackParameterForChild getTrackParameter() {
        TrackParameterForChild p = new TrackParameterForChild();
        p.search_id = search_id;
        p.searchId = search_id;
        p.logid = logid;
        return p;
    }

    /** Where a list of places came from, for the statistics of a pick. */
    public static class RecSugSource implements Serializable {
        public String search_id;
        public String logid;
        /** The same search id, as the address lists stamp it on a place picked. */
        public String searchId;
        /** Whether a place of the list may be picked as it is (else it is completed first). */
        public boolean isDirectSelect = true;
    }

    /** The source of one list, as the pick of one of its places reports it. */
    public static class TrackParameterForChild extends RecSugSource {
        /** Whether the places of the list are complete (else each is geocoded when picked). */
        public boolean is_complete_poi = true;
    }
}
