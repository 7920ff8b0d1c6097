/*
 * Holds the reply for one service-package order: the Code, SubCode, Msg and SubMsg envelope and a
 * DataBean split into three parts. Those parts are the package bought, the patient and a list of
 * service items. Each part is its own nested object reached through its own DataBean getter, so
 * any one of them can be null when the reply leaves it out. Item counts and states come as text,
 * while the package price is a double and the patient's sex and age are ints.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /ServicePackageOrder/Get and /ServicePackageOrder/GetByItem: one service-package order
 * with its package, patient and items.
 */
public class OrderServiceMsgBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null when the reply has no Data object; check it before reaching any of the three parts.
     */
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getSubCode() {
        return SubCode;
    }

    public void setSubCode(int SubCode) {
        this.SubCode = SubCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getSubMsg() {
        return SubMsg;
    }

    public void setSubMsg(String SubMsg) {
        this.SubMsg = SubMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * ServicePackage and Patient are separate objects, so a reply can carry one and omit the
         * other; check each for null before reading its fields.
         */
        private ServicePackageBean ServicePackage;
        private PatientBean Patient;
        /**
         * Null when the key is missing and empty for an empty array; each entry is one service
         * item.
         */
        private List<DetailsBean> Details;

        public ServicePackageBean getServicePackage() {
            return ServicePackage;
        }

        public void setServicePackage(ServicePackageBean ServicePackage) {
            this.ServicePackage = ServicePackage;
        }

        public PatientBean getPatient() {
            return Patient;
        }

        public void setPatient(PatientBean Patient) {
            this.Patient = Patient;
        }

        public List<DetailsBean> getDetails() {
            return Details;
        }

        public void setDetails(List<DetailsBean> Details) {
            this.Details = Details;
        }

        /**
         * One service item of the package with its used and total counts.
         */
        public static class DetailsBean {

            private String Name;
            private String Description;
            /**
             * UserdNumber and NumberStr are Strings that stay null when missing, so showing that 2
             * of 5 uses are spent, or comparing them, means parsing both first.
             */
            private String UserdNumber;
            private String NumberStr;
            /**
             * State is a String, so checks on it are string comparisons, and a missing key gives
             * null.
             */
            private String State;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getDescription() {
                return Description;
            }

            public void setDescription(String Description) {
                this.Description = Description;
            }

            public String getUserdNumber() {
                return UserdNumber;
            }

            public void setUserdNumber(String UserdNumber) {
                this.UserdNumber = UserdNumber;
            }

            public String getNumberStr() {
                return NumberStr;
            }

            public void setNumberStr(String NumberStr) {
                this.NumberStr = NumberStr;
            }

            public String getState() {
                return State;
            }

            public void setState(String State) {
                this.State = State;
            }
        }

        /**
         * The patient who bought the package.
         */
        public static class PatientBean {

            private String PatientHeadImage;
            private String TrueName;
            /**
             * As the server codes it; the order screens turn it into text.
             */
            private int Sex;
            /**
             * An int, so a patient without an age in the reply reads 0, which shows as age 0
             * unless the caller checks.
             */
            private int Age;
            private String Phone;
            private String Address;

            public String getPatientHeadImage() {
                return PatientHeadImage;
            }

            public void setPatientHeadImage(String PatientHeadImage) {
                this.PatientHeadImage = PatientHeadImage;
            }

            public String getTrueName() {
                return TrueName;
            }

            public void setTrueName(String TrueName) {
                this.TrueName = TrueName;
            }

            /**
             * Returns 0 when the key is missing, the same as an explicit 0, so any code that maps
             * it to text sees both alike.
             */
            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public int getAge() {
                return Age;
            }

            public void setAge(int Age) {
                this.Age = Age;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }
        }

        /**
         * The package that was bought.
         */
        public static class ServicePackageBean {

            private String Name;
            /**
             * A double that reads 0.0 when missing; for a price like 99.9 the caller chooses the
             * decimals shown.
             */
            private double Money;
            private String Detail;
            private String StateStr;
            /**
             * Image and PatientHeadImage are kept as given; the bean does not check their form,
             * and each is null when missing.
             */
            private String Image;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public double getMoney() {
                return Money;
            }

            public void setMoney(double Money) {
                this.Money = Money;
            }

            public String getDetail() {
                return Detail;
            }

            public void setDetail(String Detail) {
                this.Detail = Detail;
            }

            public String getStateStr() {
                return StateStr;
            }

            public void setStateStr(String StateStr) {
                this.StateStr = StateStr;
            }

            public String getImage() {
                return Image;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }
        }
    }
}
