/*
 * Converts a price range with a minimum and maximum between JSON and a Model subclass whose two
 * fields are annotated as columns. fromJson reads the same two keys that toJson writes, so a round
 * trip keeps both values.
 */
package com.braneza.bbe.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PRICE_RANGE extends Model
{

    @Column(name = "price_min")
    public int price_min;

    @Column(name = "price_max")
    public int price_max;


    public static PRICE_RANGE fromJson(JSONObject response) throws JSONException
    {
        // A null response yields null rather than an empty range, so callers must check the
        // result.
        PRICE_RANGE item = response == null ? null : new PRICE_RANGE();
        if(item != null)
        {
            // optInt gives 0 for a missing or non-numeric key, so {"price_max": 500} gives min 0
            // and max 500.
            item.price_min = response.optInt("price_min");
            item.price_max = response.optInt("price_max");
        }
        return item;
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject itemObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        itemObject.put("price_min", price_min);
        itemObject.put("price_max", price_max);
        return itemObject;
    }
}
