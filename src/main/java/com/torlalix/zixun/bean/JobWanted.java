/*
 * Models a job seeker's profile built from one JSON object. The constructor reads the scalar
 * strings first. It then turns the "edu_experience" and "career" arrays into event lists, builds
 * the nested user, intention and location objects, and reads two integer favourite fields. Getters
 * and setters then expose each field directly. The list getters return the lists this object
 * holds, so a caller that modifies them modifies this object.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.bean.event.JobExperienceEvent;
import com.torlalix.zixun.bean.event.SchoolExperienceEvent;
import com.torlalix.zixun.bean.event.SuperCityEvent;
import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so each nested type it holds, including the experience events, User, TypeScope and
 * SuperCityEvent, must also be serializable for Java serialization of a populated instance to
 * succeed.
 */
public class JobWanted implements Serializable
{
    /**
     * These fields have package access, so other classes in this package can read or change them
     * without going through the setters.
     */
    String name;
    String headimg;
    String sex;
    String birthday;
    String education;
    String work_start_at;
    String contact_number;
    String job_time;
    String job_pay;
    String work_status;    //求职状态
    String intro;
    String age;
    String working_years;

    private List<SchoolExperienceEvent> schoolExperienceList;   //教育经历
    private List<JobExperienceEvent> ExperienceList;            //工作经历

    User user;
    String objectId;

    TypeScope intention;
    SuperCityEvent location_at;

    int isfavor; //0/1 是否收藏
    int favors_count;//收藏次数

    /**
     * Fills every field in one pass. Both lists are created before they are filled, and the nested
     * objects are built whether or not their keys exist.
     */
    public JobWanted(JSONObject info)
    {
        objectId = JsonUtil.getString(info, "objectId");
        name = JsonUtil.getString(info, "name");
        headimg = JsonUtil.getString(info, "headimg");
        sex = JsonUtil.getString(info, "sex");
        birthday = JsonUtil.getString(info, "birthday");
        education = JsonUtil.getString(info, "education");
        work_start_at = JsonUtil.getString(info, "work_start_at");
        contact_number = JsonUtil.getString(info, "contact_number");
        job_time = JsonUtil.getString(info, "job_time");
        job_pay = JsonUtil.getString(info, "job_pay");
        work_status = JsonUtil.getString(info, "work_status");
        intro = JsonUtil.getString(info, "intro");
        age = JsonUtil.getString(info, "age");
        working_years = JsonUtil.getString(info, "working_years");

        // The list is created before the null check. When getArray returns null, the list stays
        // empty rather than null, so getSchoolExperienceList is non-null until a setter replaces
        // it.
        schoolExperienceList = new ArrayList<SchoolExperienceEvent>();
        JSONArray edu_experiencearray = JsonUtil.getArray(info, "edu_experience");
        if (edu_experiencearray != null)
        {
            // One event is added per index, so the list has as many entries as the array, in array
            // order.
            for (int i = 0; i < edu_experiencearray.length(); i++)
            {
                JSONObject json = JsonUtil.getObjectAt(edu_experiencearray, i);
                SchoolExperienceEvent Event = new SchoolExperienceEvent(json);
                schoolExperienceList.add(Event);
            }
        }

        // Same pattern as the education list: it is non-null after construction and holds one
        // JobExperienceEvent per "career" element, in order.
        ExperienceList = new ArrayList<JobExperienceEvent>();
        JSONArray career = JsonUtil.getArray(info, "career");
        if (career != null)
        {
            for (int i = 0; i < career.length(); i++)
            {
                JSONObject json = JsonUtil.getObjectAt(career, i);
                JobExperienceEvent Experience = new JobExperienceEvent(json);
                ExperienceList.add(Experience);
            }
        }

        // These three are constructed unconditionally, so the fields are non-null even when the
        // keys are missing. How a null input is handled is up to each nested type's constructor.
        user = new User(JsonUtil.getObject(info, "user"));
        intention = new TypeScope(JsonUtil.getArray(info, "intention"));
        location_at = new SuperCityEvent(JsonUtil.getArray(info, "location_at"));

        // Both values are read as ints. For example, {"isfavor":1,"favors_count":12} gives isfavor
        // 1 and favors_count 12, while a missing key yields whatever JsonUtil.getInt returns.
        isfavor = JsonUtil.getInt(info, "isfavor");
        favors_count = JsonUtil.getInt(info, "favors_count");
    }

    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getHeadimg()
    {
        return headimg;
    }

    public void setHeadimg(String headimg)
    {
        this.headimg = headimg;
    }

    public String getSex()
    {
        return sex;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public String getEducation()
    {
        return education;
    }

    public void setEducation(String education)
    {
        this.education = education;
    }

    public String getWork_start_at()
    {
        return work_start_at;
    }

    public void setWork_start_at(String work_start_at)
    {
        this.work_start_at = work_start_at;
    }

    public String getContact_number()
    {
        return contact_number;
    }

    public void setContact_number(String contact_number)
    {
        this.contact_number = contact_number;
    }

    public String getJob_time()
    {
        return job_time;
    }

    public void setJob_time(String job_time)
    {
        this.job_time = job_time;
    }

    public String getJob_pay()
    {
        return job_pay;
    }

    public void setJob_pay(String job_pay)
    {
        this.job_pay = job_pay;
    }

    public String getWork_status()
    {
        return work_status;
    }

    public void setWork_status(String work_status)
    {
        this.work_status = work_status;
    }

    public String getIntro()
    {
        return intro;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public List<SchoolExperienceEvent> getSchoolExperienceList()
    {
        return schoolExperienceList;
    }

    /**
     * Stores the given reference as-is, replacing the list built in the constructor; passing null
     * makes the getter return null.
     */
    public void setSchoolExperienceList(List<SchoolExperienceEvent> schoolExperienceList)
    {
        this.schoolExperienceList = schoolExperienceList;
    }

    public List<JobExperienceEvent> getExperienceList()
    {
        return ExperienceList;
    }

    /**
     * The parameter differs from the capitalised field only in case, so the assignment needs no
     * this prefix.
     */
    public void setExperienceList(List<JobExperienceEvent> experienceList)
    {
        ExperienceList = experienceList;
    }

    public String getAge()
    {
        return age;
    }

    public void setAge(String age)
    {
        this.age = age;
    }

    public String getWorking_years()
    {
        return working_years;
    }

    public void setWorking_years(String working_years)
    {
        this.working_years = working_years;
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public int getIsfavor()
    {
        return isfavor;
    }

    public void setIsfavor(int isfavor)
    {
        this.isfavor = isfavor;
    }

    public int getFavors_count()
    {
        return favors_count;
    }

    public void setFavors_count(int favors_count)
    {
        this.favors_count = favors_count;
    }

    public TypeScope getIntention()
    {
        return intention;
    }

    public void setIntention(TypeScope intention)
    {
        this.intention = intention;
    }

    public SuperCityEvent getLocation_at()
    {
        return location_at;
    }

    public void setLocation_at(SuperCityEvent location_at)
    {
        this.location_at = location_at;
    }
}
