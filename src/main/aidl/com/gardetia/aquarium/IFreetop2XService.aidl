package com.gardetia.aquarium;

// Remote service of the Freetop 2X app: hands out the controller settings XML.
interface IFreetop2XService
{
    String GetControllerSettings();
}
