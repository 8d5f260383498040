package com.ad.adas.adasaid.api.request;

/**
 * The device's wired network settings, as getEthrnetCfg returns and setEthrnetCfg takes them.
 */
public class EthrnetCfg {
    private String ip;
    private String dns1;
    private String dns2;
    private String subnetMask;
    private boolean eth0Switch;
    private boolean dhcp;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public boolean isEth0Switch() {
        return eth0Switch;
    }

    public void setEth0Switch(boolean eth0Switch) {
        this.eth0Switch = eth0Switch;
    }

    public boolean isDhcp() {
        return dhcp;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }
}
