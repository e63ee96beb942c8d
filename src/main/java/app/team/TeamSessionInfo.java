/*
 * Carries a team session in three parts: session options, team info and a list of users. Each part
 * is a nested static class with plain getters and setters and no validation. The outer class and
 * every nested class implement Serializable, so the whole object can be serialized as long as the
 * users list at runtime is itself serializable. Nothing here reads one part from another; callers
 * fill and read the fields directly.
 */
package app.team;

import java.io.Serializable;
import java.util.List;

public class TeamSessionInfo implements Serializable{
    /**
     * Null until setOptions is called, like teaminfo and users.
     */
    private SessionOptions options;
    private TeamInfo teaminfo;
    private List<TeamUser> users;

    public SessionOptions getOptions() {
        return options;
    }
    public void setOptions(SessionOptions options) {
        this.options = options;
    }
    public TeamInfo getTeaminfo() {
        return teaminfo;
    }
    public void setTeaminfo(TeamInfo teaminfo) {
        this.teaminfo = teaminfo;
    }
    public List<TeamUser> getUsers() {
        return users;
    }
    public void setUsers(List<TeamUser> users) {
        this.users = users;
    }

    /**
     * Groups the session settings; its string fields start as null and its numeric fields at 0,
     * except heartinterval.
     */
    public static class SessionOptions implements Serializable{
        private String id;
        private int chattype;
        private String restrict;
        private String restrictkey;
        private long restricttime;
        /**
         * Starts at 60 rather than 0 and keeps that value unless setHeartinterval changes it.
         */
        private int heartinterval = 60;
        private String action;
        private String service;
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public int getChattype() {
            return chattype;
        }
        public void setChattype(int chattype) {
            this.chattype = chattype;
        }
        public String getRestrict() {
            return restrict;
        }
        public void setRestrict(String restrict) {
            this.restrict = restrict;
        }
        public String getRestrictkey() {
            return restrictkey;
        }
        public void setRestrictkey(String restrictkey) {
            this.restrictkey = restrictkey;
        }
        public long getRestricttime() {
            return restricttime;
        }
        public void setRestricttime(long restricttime) {
            this.restricttime = restricttime;
        }
        public int getHeartinterval() {
            return heartinterval;
        }
        public void setHeartinterval(int heartinterval) {
            this.heartinterval = heartinterval;
        }
        public String getAction() {
            return action;
        }
        public void setAction(String action) {
            this.action = action;
        }
        public String getService() {
            return service;
        }
        public void setService(String service) {
            this.service = service;
        }
    }

    /**
     * Holds the team's id and name plus a room name, all strings that stay null until set.
     */
    public static class TeamInfo implements Serializable{
        private String teamid;
        private String teamname;
        private String roomname;
        public String getTeamid() {
            return teamid;
        }
        public void setTeamid(String teamid) {
            this.teamid = teamid;
        }
        public String getTeamname() {
            return teamname;
        }
        public void setTeamname(String teamname) {
            this.teamname = teamname;
        }
        public String getRoomname() {
            return roomname;
        }
        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }
    }

    /**
     * Describes one entry of the users list; account, avatar, name, tips and clinicname are
     * strings, and isinitiate is an int.
     */
    public static class TeamUser implements Serializable{
        private String account;
        private String avatar;
        private String name;
        /**
         * Kept as an int, not a boolean, so callers compare its value; it reads 0 until set.
         */
        private int isinitiate;
        private String tips;
        private String clinicname;
        public String getAccount() {
            return account;
        }
        public void setAccount(String account) {
            this.account = account;
        }
        public String getAvatar() {
            return avatar;
        }
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getIsinitiate() {
            return isinitiate;
        }
        public void setIsinitiate(int isinitiate) {
            this.isinitiate = isinitiate;
        }
        public String getTips() {
            return tips;
        }
        public void setTips(String tips) {
            this.tips = tips;
        }
        public String getClinicname() {
            return clinicname;
        }
        /**
         * Like the other setters, stores the value as given, without trimming or checks.
         */
        public void setClinicname(String clinicname) {
            this.clinicname = clinicname;
        }
    }
}
