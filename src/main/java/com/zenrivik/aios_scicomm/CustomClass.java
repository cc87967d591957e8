package com.zenrivik.aios_scicomm;

import java.util.ArrayList;
import java.util.List;

public class CustomClass {
    public ArrayList<Asset> getAssetsByPageId(Database db, Integer page_id) {
        ArrayList<String> assetIds = new ArrayList<>();
        //Each page has pdf as asset. Other images are also assets
        List<PageAssetMap> pageAssets = db.assetId(page_id);
        for (PageAssetMap map : pageAssets) {
            assetIds.add(map.asset_id.toString());
        }
        // List.toString gives "[3, 7, 12]", which becomes "3, 7, 12" for getAssets. A page with no
        // mapped assets gives "".
        String ids = assetIds.toString().replace("[", "").replace("]", "");
        // Load the assets for the comma-separated asset ids of the page
        return db.getAssets(ids);
    }
}
