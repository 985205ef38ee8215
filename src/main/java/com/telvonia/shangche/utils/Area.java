/*
 * Loads a list of area nodes once from a bundled XML asset and answers lookups over it by linear
 * scan. The first getInstance call builds the single instance. Its constructor reads the asset
 * text through Cache.getFromAssets and hands it to ShangcheXmlApi.getAllArea for parsing. Each
 * node carries an id, a title, a parent id and a type. getAreaId treats types 1, 2 and 3 as three
 * nested levels linked through parent ids.
 */
package com.telvonia.shangche.utils;

import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.app.ScApplication;

import java.util.Iterator;
import java.util.List;

public class Area
{
    private static Area mArea = null;
    private String mAreaContent = "";
    /**
     * Every lookup checks this for null before scanning, so a list that failed to load behaves
     * like an empty one.
     */
    private List<Data.AreaNode> mAreaNodes = null;

    /**
     * The instance is built lazily, so the asset is read and parsed on the first call rather than
     * when the class loads.
     */
    public static Area getInstance()
    {
        if (mArea == null)
        {
            mArea = new Area();
        }
        return mArea;
    }

    private Area()
    {
        mAreaContent = Cache.getFromAssets(ScApplication.getInstance(), "area/areafile.xml");
        mAreaNodes = ShangcheXmlApi.getAllArea(mAreaContent);
    }

    /**
     * Returns the title of the first node with this id, or an empty string for a negative id, an
     * unloaded list or no match.
     */
    public String getAreaName(int areaId)
    {
        String areaName = "";

        if (areaId >= 0 && mAreaNodes != null)
        {
            for (Data.AreaNode areaNode : mAreaNodes)
            {
                if (areaNode.id == areaId)
                {
                    areaName = areaNode.title;
                    break;
                }
            }
        }

        return areaName;
    }

    /**
     * Returns 0 when the list is unloaded or no node has this id.
     */
    public int getParentId(int areaId)
    {
        if (mAreaNodes != null)
        {
            for (Data.AreaNode areaNode : mAreaNodes)
            {
                if (areaNode.id == areaId)
                {
                    return areaNode.parent;
                }
            }
        }
        return 0;
    }

    /**
     * Resolves names top-down: the province among type 1 nodes, then the city among type 2 nodes
     * whose parent is that province, then the county among type 3 nodes under that city. If the
     * province is 10 and the city is 1001, but the third name matches nothing, the result is 1001.
     * If no name matches, the result is 0.
     */
    public int getAreaId(String province, String city, String country)
    {
        int id_province = -1;
        int id_city = -1;
        int id_country = -1;

        if (mAreaNodes != null)
        {
            if (province != null && !province.isEmpty())
            {
                // The loops do not break on a match, so if several nodes share a title, the last
                // one in list order wins.
                for (Data.AreaNode areaNode : mAreaNodes)
                {
                    if (areaNode.type == 1)
                    {
                        if (province.equals(areaNode.title))
                        {
                            id_province = areaNode.id;
                        }
                    }
                }
            }

            if (city != null && !city.isEmpty())
            {
                for (Data.AreaNode areaNode : mAreaNodes)
                {
                    if (areaNode.type == 2 && areaNode.parent == id_province)
                    {
                        if (city.equals(areaNode.title))
                        {
                            id_city = areaNode.id;
                        }
                    }
                }
            }

            if (country != null && !country.isEmpty())
            {
                for (Data.AreaNode areaNode : mAreaNodes)
                {
                    if (areaNode.type == 3 && areaNode.parent == id_city)
                    {
                        if (country.equals(areaNode.title))
                        {
                            id_country = areaNode.id;
                        }
                    }
                }
            }
        }

        // Falls back to the deepest level that did match.
        if (id_country == -1)
        {
            if (id_city != -1)
            {
                id_country = id_city;
            }
            else if (id_province != -1)
            {
                id_country = id_province;
            }
            else
            {
                id_country = 0;
            }
        }

        return id_country;
    }

    /**
     * Hands out the shared list itself, not a copy, so changes made by callers are seen by all
     * later lookups.
     */
    public List<Data.AreaNode> getAreaNodes()
    {
        if (mAreaNodes != null)
        {
            return mAreaNodes;
        }
        return null;
    }
}
