/*
 * Holds four option groups, for sort type, gender, age and earliest time. Each is a SortGroupBean
 * with a name and a config list of SortOptionBean entries, which carry a key, a display value and
 * a select flag. Callers reach an option through its group's config list and change its flag with
 * setSelect. Nothing here limits how many options in a group are selected at once.
 */
package app.bean;

import java.util.List;

public class SortTypeBean
{

    private SortGroupBean sortType;

    private SortGroupBean gender;

    private SortGroupBean age;
    private SortGroupBean earliestTime;

    public static class SortOptionBean
    {

        private String key;
        private String value;
        /**
         * Defaults to false, so every option in a newly built group starts unselected.
         */
        private boolean select;

        public String getKey()
        {
            return key;
        }

        public String getValue()
        {
            return value;
        }

        public boolean isSelect()
        {
            return select;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        public void setSelect(boolean select)
        {
            this.select = select;
        }

        public void setValue(String value)
        {
            this.value = value;
        }
    }

    public static class SortGroupBean
    {

        private String name;
        /**
         * Null, not empty, until setConfig is called, so iterating getConfig needs a null check.
         */
        private List<SortOptionBean> config;

        public List<SortOptionBean> getConfig()
        {
            return config;
        }

        public String getName()
        {
            return name;
        }

        public void setConfig(List<SortOptionBean> config)
        {
            this.config = config;
        }

        public void setName(String name)
        {
            this.name = name;
        }

    }

    public SortGroupBean getAge()
    {
        return age;
    }

    public SortGroupBean getEarliest_time()
    {
        return earliestTime;
    }

    public SortGroupBean getGender()
    {
        return gender;
    }

    public SortGroupBean getSort_type()
    {
        return sortType;
    }

    public void setAge(SortGroupBean age)
    {
        this.age = age;
    }

    public void setEarliest_time(SortGroupBean earliest_time)
    {
        this.earliestTime = earliest_time;
    }

    public void setGender(SortGroupBean gender)
    {
        this.gender = gender;
    }

    public void setSort_type(SortGroupBean sort_type)
    {
        this.sortType = sort_type;
    }
}
