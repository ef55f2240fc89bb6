/*
 * Holds an image-upload response: an error code and a message as strings, plus a nested data_info
 * object carrying one img string. Every field is a plain get/set pair with no checks.
 */
package com.example.administrator.bsjcarapp;

public class ImageUploadBean{

    private String err_msg;

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public void setData_info(Data_infoEntity data_info) {
        this.data_info = data_info;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getErr_code() {
        return err_code;
    }

    public Data_infoEntity getData_info() {
        return data_info;
    }

    private String err_code;
    private Data_infoEntity data_info;
    /**
     * This is a non-static inner class, so each instance is tied to an enclosing ImageUploadBean.
     */
    public class Data_infoEntity{

        private String img;

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }
    }
}
