/*
 * Holds grade choices split by school stage: learningStage names the stages and three lists carry
 * the Grade entries for each, reached only through getters and setters. Grade implements
 * IPickerViewData so a picker from the pickerview library can show each entry by its name.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class GradeBean implements Serializable {
    /**
     * A fixed id keeps serialized forms readable across compatible field changes; nested Grade
     * declares none, so its id is computed from its structure.
     */
    private static final long serialVersionUID = 1L;
    private List<String> learningStage; // 三个学段
    private List<Grade> primarySchool; // 小学
    private List<Grade> JuniorMiddleSchool; // 初中
    private List<Grade> highSchool; // 高中

    public List<String> getLearningStage() {
        return learningStage;
    }

    public void setLearningStage(List<String> learningStage) {
        this.learningStage = learningStage;
    }

    public List<Grade> getPrimarySchool() {
        return primarySchool;
    }

    public void setPrimarySchool(List<Grade> primarySchool) {
        this.primarySchool = primarySchool;
    }

    public List<Grade> getJuniorMiddleSchool() {
        return JuniorMiddleSchool;
    }

    public void setJuniorMiddleSchool(List<Grade> juniorMiddleSchool) {
        // No this. is needed, because the field starts with an uppercase J and the parameter with
        // a lowercase j.
        JuniorMiddleSchool = juniorMiddleSchool;
    }

    public List<Grade> getHighSchool() {
        return highSchool;
    }

    public void setHighSchool(List<Grade> highSchool) {
        this.highSchool = highSchool;
    }

    public static class Grade implements IPickerViewData, Serializable {
        private String code; // 编号
        private String name; // 名称

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }

}
